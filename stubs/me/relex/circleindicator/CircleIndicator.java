// Stands in for relex's CircleIndicator: a row of dots, one per ViewPager page, the current one marked.
package me.relex.circleindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Builds one plain dot per adapter page and recolours them as the ViewPager changes page.
 */
public class CircleIndicator extends LinearLayout {
  private static final int SELECTED = 0xFF1E88E5;
  private static final int UNSELECTED = 0xFFBDBDBD;

  public CircleIndicator(Context context) {
    this(context, null);
  }

  public CircleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER);
  }

  public void setViewPager(ViewPager viewPager) {
    int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    removeAllViews();
    int size = (int) (8 * getResources().getDisplayMetrics().density);
    for (int i = 0; i < count; i++) {
      View dot = new View(getContext());
      LayoutParams lp = new LayoutParams(size, size);
      lp.setMargins(size / 2, 0, size / 2, 0);
      addView(dot, lp);
    }
    select(viewPager.getCurrentItem());
    // Each call adds one more listener in this stub, unlike CircleIndicator, which removes its
    // earlier page listener first.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageScrolled(int position, float offset, int offsetPixels) {}

      public void onPageSelected(int position) {
        select(position);
      }

      public void onPageScrollStateChanged(int state) {}
    });
  }

  private void select(int position) {
    for (int i = 0; i < getChildCount(); i++) {
      GradientDrawable dot = new GradientDrawable();
      dot.setShape(GradientDrawable.OVAL);
      dot.setColor(i == position ? SELECTED : UNSELECTED);
      getChildAt(i).setBackground(dot);
      getChildAt(i).setSelected(i == position);
    }
  }
}
