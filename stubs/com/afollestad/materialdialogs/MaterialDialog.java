// Stand-in for the material-dialogs library's MaterialDialog and its Builder: a platform
// AlertDialog with title, content, and an optional progress bar.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Shown as a platform AlertDialog rather than in the library's own Material layout.
 */
public class MaterialDialog extends AlertDialog {
    MaterialDialog(Builder b) {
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

    public static class Builder {
        final Context context;
        int title, content, max;
        boolean cancelable = true, progress, indeterminate;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        public Builder content(int contentRes) {
            content = contentRes;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Shows a progress bar, spinning when indeterminate, else out of max. */
        public Builder progress(boolean indeterminate, int max) {
            progress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
