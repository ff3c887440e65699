// Stand-in for the material-dialogs library's dialog and its builder (obfuscated names f_2, f_2.d_2):
// a platform AlertDialog with title, content, and an optional progress bar.
package d.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class f_2 extends AlertDialog {
    f_2(d_2 b) {
        super(b.context);
        if (b.title != 0) setTitle(b.title);
        if (b.content != 0) setMessage(b.context.getString(b.content));
        setCancelable(b.cancelable);
        if (b.progress) {
            ProgressBar bar = new ProgressBar(b.context, null, b.indeterminate
                    ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(b.indeterminate);
            bar.setMax(b.max);
            setView(bar);
        }
    }

    public static class d_2 {
        final Context context;
        int title, content, max;
        boolean cancelable = true, progress, indeterminate;

        public d_2(Context context) {
            this.context = context;
        }

        /** Title. */
        public d_2 b(int titleRes) {
            title = titleRes;
            return this;
        }

        /** Content text. */
        public d_2 a(int contentRes) {
            content = contentRes;
            return this;
        }

        public d_2 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Shows a progress bar, spinning when indeterminate, else out of max. */
        public d_2 a(boolean indeterminate, int max) {
            progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        /** Builds the dialog. */
        public f_2 a() {
            return new f_2(this);
        }
    }
}
