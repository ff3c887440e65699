// Stand-in for AndroidX's LinearLayoutManager: the orientation and reverse order of a RecyclerView's rows.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private int orientation;
    private boolean reverse;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverse = reverseLayout;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        // Any int is stored here, while AndroidX throws IllegalArgumentException for values other
        // than HORIZONTAL and VERTICAL.
        this.orientation = orientation;
        changed();
    }

    public boolean getReverseLayout() {
        return reverse;
    }

    public void setReverseLayout(boolean reverseLayout) {
        this.reverse = reverseLayout;
        changed();
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }
}
