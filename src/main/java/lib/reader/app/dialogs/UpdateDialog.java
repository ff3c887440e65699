/*
 * The caller configures it through the setters, and then show() builds a title-less dialog with
 * the message, an update button and a later button. The update button closes the dialog and hands
 * the stored UpdateInfo to the listener. The type decides whether the user can leave without
 * updating.
 */
package lib.reader.app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import lib.reader.app.utils.AdsManager;

/** Tells of a newer version. Type 1 is a forced update: no "later", not cancelable; type 2 may wait. */
public class UpdateDialog {
  public static final int TYPE_FORCED = 1;
  private final Activity activity;
  private AdsManager.UpdateInfo info;
  private UpdateListener updateListener;
  /**
   * Defaults to 2, the kind that can be dismissed; only the value 1 forces an update.
   */
  private int updateType = 2;
  private String message;

  public interface UpdateListener {
    void onUpdateClicked(AdsManager.UpdateInfo info);
  }

  public UpdateDialog(Activity activity) {
    this.activity = activity;
  }

  public void setInfo(AdsManager.UpdateInfo info) {
    this.info = info;
  }

  public void setUpdateListener(UpdateListener listener) {
    updateListener = listener;
  }

  public void setUpdateType(int type) {
    updateType = type;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void show() {
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_update);
    boolean forced = updateType == TYPE_FORCED;
    // A forced dialog ignores back presses and outside taps, and its later button is removed, so
    // only the update button closes it.
    dialog.setCancelable(!forced);
    ((TextView) dialog.findViewById(R.id.txt_update_message)).setText(message);
    View later = dialog.findViewById(R.id.btn_update_later);
    later.setVisibility(forced ? View.GONE : View.VISIBLE);
    later.setOnClickListener(v -> dialog.dismiss());
    dialog.findViewById(R.id.btn_update_now).setOnClickListener(v -> {
      dialog.dismiss();
      // info is null if setInfo was never called, and it is passed on as it is.
      if (updateListener != null) updateListener.onUpdateClicked(info);
    });
    dialog.show();
  }
}
