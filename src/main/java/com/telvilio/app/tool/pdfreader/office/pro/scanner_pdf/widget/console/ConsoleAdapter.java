/*
 * Holds the messages shown by the console list and binds each one to a rotatable text row. A
 * message is stored under a key; showing a new one drops earlier messages with the same key, and a
 * message with a finite timeout removes itself later through a handler callback. Removals go
 * through three steps in order: find matching indices from last to first, remove them from the
 * list, then notify the list of the removed range.
 */
package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.widget.console;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.util.Range;
import com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.util.RangeUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class ConsoleAdapter extends RecyclerView.Adapter<ConsoleAdapter.RowHolder> implements ConsoleView.Console {

    /**
     * Runs expiring messages after their timeout; pending callbacks are removed when a message is
     * cancelled or replaced.
     */
    private final Handler handler;

    /**
     * Messages in display order, oldest first; new messages are appended at the end.
     */
    private final ArrayList<ExpiringMessage> messages;

    private final Context context;

    /**
     * Dock side passed to every row; starts at -1 so the first real value always triggers a
     * rebind.
     */
    private int dockSide;

    public ConsoleAdapter(Context context) {
        this.context = context;
        dockSide = -1;
        messages = new ArrayList<ExpiringMessage>();
        handler = new Handler();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Expects positions in descending order. A single contiguous range from first to second is
     * removed as second - first + 1 items (2..4 removes 3). Several ranges fall back to a full
     * refresh. An empty array notifies nothing.
     */
    private void notifyRemoved(int[] indices) {
        // Attempt to quickly update the list, using elementary ranges.
        Range[] ranges = RangeUtil.toRanges(indices, indices.length);
        if (ranges.length == 1) {
            Pair<Integer,Integer> r = ranges[0];
            notifyItemRangeRemoved(r.first, r.second - r.first + 1);
        } else if (ranges.length > 1) {
            notifyDataSetChanged();
        }
    }

    /**
     * Indices must be in descending order so each removal leaves the lower indices still valid.
     * Callers that are not the message's own timeout pass async as true so its pending callback is
     * dropped too.
     */
    private void removeIndices(int[] indices, boolean async) {
        for (int i : indices) {
            ExpiringMessage t = messages.remove(i);
            if (async) handler.removeCallbacks(t);
        }
    }

    /**
     * Matches by identity, so only the same message instance is found.
     */
    private int[] indexesOf(ExpiringMessage match) {
        final int[] indices = new int[messages.size()];
        int count = 0;
        // Step backwards, for easy removal afterwards.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ExpiringMessage message = messages.get(i);
            if (match == message) {
                indices[count++] = i;
            }
        }
        return Arrays.copyOf(indices, count);
    }

    private int[] indexesOfKey(Object match) {
        final int[] indices = new int[messages.size()];
        int count = 0;
        // Step backwards, for easy removal afterwards.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ExpiringMessage message = messages.get(i);
            // Keys are compared by identity, so an equal but distinct key object does not match.
            if (message.key == match) {
                indices[count++] = i;
            }
        }
        return Arrays.copyOf(indices, count);
    }

    /**
     * Only a changed dock side causes the rebind.
     */
    public void setDockSide(int side) {
        if (dockSide != side) {
            dockSide = side;
            // Cause all items to be re-bound (for row-holders to pick up on the new dock-side).
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Horizontal docks make each row as tall as the list and as wide as its text; vertical
        // docks swap the two.
        if (ConsoleView.isHorizontal(dockSide)) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        holder.itemView.setLayoutParams(lp);

        ExpiringMessage message = messages.get(position);

        holder.textView.setText(message.text);
        holder.textView.setDockSide(dockSide);
    }

    /**
     * Removes every message stored under this key and its pending timeout.
     */
    @Override
    public void cancel(Object key) {
        int[] indices = indexesOfKey(key);
        removeIndices(indices, true);
        notifyRemoved(indices);
    }

    @Override
    public void showResource(Object key, int resId, long timeout) {
        show(key, getContext().getString(resId), timeout);
    }

    @Override
    public void show(Object key, CharSequence text, long timeout) {
        int[] indices = indexesOfKey(key);
        // Earlier messages under the same key are replaced, so a key has at most one visible
        // message after this call.
        removeIndices(indices, true);

        ExpiringMessage m = new ExpiringMessage(key, text, timeout);
        messages.add(m);

        // When something was removed before the append, a full refresh covers both the removals
        // and the insertion.
        if (indices.length > 0) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(messages.size() - 1);
        }

        // Long.MAX_VALUE means the message stays until cancelled, replaced or cleared.
        if (timeout != Long.MAX_VALUE) {
            handler.postDelayed(m, timeout);
        }
    }

    @Override
    public void clear() {
        // Passing null removes every pending timeout callback on this handler before the list is
        // emptied.
        handler.removeCallbacksAndMessages(null);
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scanner_list_row_console, parent, false);
        return new RowHolder(v);
    }

    class RowHolder extends RecyclerView.ViewHolder {

        final ConsoleTextView textView;

        RowHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
        }
    }

    /**
     * A message that is also its own timeout callback, posted to the handler when shown.
     */
    public class ExpiringMessage extends ConsoleView.Message implements Runnable {

        public ExpiringMessage(Object key, CharSequence text, long timeout) {
            super(key, text, timeout);
        }

        @Override
        public void run() {
            int[] indices = indexesOf(this);
            // The handler has already run this callback, so there is nothing to unschedule.
            removeIndices(indices, false);
            notifyRemoved(indices);
        }
    }

}
