// Stand-in for AppCompat's PopupMenu: the platform PopupMenu (menu, listener, setGravity, show).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
