/*
 * Shows a title-less dialog with one row per app from BookmarkManager.getMoreApps. Tapping a row
 * closes the dialog and passes that AdItem to the listener, and the close button only dismisses.
 */
package lib.reader.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import lib.reader.app.listeners.ListActionListener;
import lib.reader.app.utils.AdsManager;
import lib.reader.app.utils.BookmarkManager;

/** The promo dialog: the saved more-apps list, a row reaching onMoreAppClicked. */
public class RatingDialog {
  private final Context context;
  /**
   * Rows read this field when tapped, so a later setListener also reaches a dialog that is already
   * open.
   */
  private ListActionListener listener;

  public RatingDialog(Context context, ListActionListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void setListener(ListActionListener listener) {
    this.listener = listener;
  }

  public void show() {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_rating_promo);
    LinearLayout list = dialog.findViewById(R.id.ll_promo_apps);
    // The list is read afresh on every show, and an empty list gives a dialog with no rows.
    for (AdsManager.AdItem app : new BookmarkManager(context).getMoreApps(context)) {
      TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_more_app, list, false);
      row.setText(app.getName());
      row.setOnClickListener(v -> {
        dialog.dismiss();
        if (listener != null) listener.onMoreAppClicked(app);
      });
      list.addView(row);
    }
    dialog.findViewById(R.id.btn_promo_close).setOnClickListener(v -> dialog.dismiss());
    dialog.show();
  }
}
