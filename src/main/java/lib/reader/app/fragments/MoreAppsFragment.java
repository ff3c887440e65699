/*
 * Builds the more-apps tab and keeps it in step with state the host pushes in. The setters store
 * the values and call apply, which returns early while there is no view yet; onCreateView then
 * calls apply itself, so values set before the view exists still show. apply clears and rebuilds
 * the app rows on every call, so calling it again never duplicates them. The remove-ads and exit
 * rows only forward their clicks to the listeners.
 */
package lib.reader.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.util.ArrayList;

import lib.reader.app.listeners.ListActionListener;
import lib.reader.app.listeners.RemoveAdsListener;
import lib.reader.app.utils.AdsManager;

/** The more-apps tab: the remove-ads row, the promoted apps and an exit row. */
public class MoreAppsFragment extends Fragment {
  private ListActionListener listActionListener;
  private RemoveAdsListener removeAdsListener;
  private boolean adsVisible = true;
  private boolean showMoreApps;
  /**
   * The host's list itself is kept, not a copy; apply reads it on each call.
   */
  private ArrayList<AdsManager.AdItem> moreApps = new ArrayList<>();
  private View view;

  public void setListActionListener(ListActionListener listener) {
    listActionListener = listener;
  }

  public void setRemoveAdsListener(RemoveAdsListener listener) {
    removeAdsListener = listener;
  }

  /** Shows or hides the remove-ads row. */
  public void setAdsVisible(boolean visible) {
    adsVisible = visible;
    apply();
  }

  /** Lists the apps, shown or hidden. */
  public void setMoreApps(ArrayList<AdsManager.AdItem> apps, boolean show) {
    moreApps = apps;
    showMoreApps = show;
    apply();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_more_apps, container, false);
    view.findViewById(R.id.txt_remove_ads).setOnClickListener(v -> {
      if (removeAdsListener != null) removeAdsListener.onRemoveAdsClicked();
    });
    view.findViewById(R.id.txt_exit).setOnClickListener(v -> {
      if (listActionListener != null) listActionListener.onExitClicked();
    });
    // Applies any state the setters stored before the view was inflated.
    apply();
    return view;
  }

  private void apply() {
    if (view == null) return;
    view.findViewById(R.id.txt_remove_ads).setVisibility(adsVisible ? View.VISIBLE : View.GONE);
    LinearLayout list = view.findViewById(R.id.ll_more_apps);
    // Clearing first lets apply run any number of times without stacking rows.
    list.removeAllViews();
    list.setVisibility(showMoreApps ? View.VISIBLE : View.GONE);
    // Rows are built even while the list is hidden, so showing it later needs only a visibility
    // change through another setter call.
    for (AdsManager.AdItem app : moreApps) {
      TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_more_app, list, false);
      row.setText(app.getName());
      row.setOnClickListener(v -> {
        // Each lambda holds its own item, so a tap reports the app of that row.
        if (listActionListener != null) listActionListener.onMoreAppClicked(app);
      });
      list.addView(row);
    }
  }
}
