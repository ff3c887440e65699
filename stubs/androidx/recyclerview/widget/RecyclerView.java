// Stand-in for AndroidX's RecyclerView: a LinearLayout that creates and binds a row for every
// item of its Adapter, and rebuilds the rows on each notify. The LinearLayoutManager sets the
// orientation and whether the items run from the far end; a GridLayoutManager puts spanCount
// items, in equal cells, in each row.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike AndroidX, nothing here scrolls or recycles: every item view is created at once and stays
 * laid out in this LinearLayout.
 */
public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // A null manager throws here, while AndroidX accepts null and stops laying out.
        layoutManager.recyclerView = this;
        rebind();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.views.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.views.add(this);
        rebind();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    void rebind() {
        boolean reverse = false;
        // With no LinearLayoutManager the items still appear, in LinearLayout's default horizontal
        // orientation, while AndroidX lays out nothing until a layout manager is set.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            setOrientation(lm.getOrientation());
            reverse = lm.getReverseLayout();
            setGravity(!reverse ? Gravity.START | Gravity.TOP
                    : lm.getOrientation() == HORIZONTAL ? Gravity.END : Gravity.BOTTOM);
        }
        removeAllViews();
        if (adapter == null) return;
        int count = adapter.getItemCount();
        int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).spanCount : 1;
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            // Reverse order applies only here: grid rows ignore getReverseLayout, which AndroidX's
            // GridLayoutManager honours.
            if (span == 1) {
                addView(holder.itemView, reverse ? 0 : getChildCount());
                continue;
            }
            if (i % span == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(span);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            FrameLayout cell = new FrameLayout(getContext());
            cell.addView(holder.itemView);
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(android.view.ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView v : new ArrayList<>(views)) v.rebind();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int start, int count) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int start, int count) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public boolean canScrollVertically() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        void changed() {
            if (recyclerView != null) recyclerView.rebind();
        }
    }
}
