// Stand-in for the EasyViewIndicator library's AnyViewIndicator: a row of dots, one per item, the
// current one highlighted.
package com.kingfisher.easyviewindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class AnyViewIndicator extends LinearLayout {
    private int position;

    public AnyViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setItemCount(int count) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(new View(getContext()), params);
        }
        setCurrentPosition(position);
    }

    public void setCurrentPosition(int position) {
        this.position = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFF1E88E5 : 0xFFBDBDBD);
            getChildAt(i).setBackground(dot);
        }
    }
}
