/*
 * Recycler list that shows short console messages docked along one side of its parent. The dock
 * side is read from a layout attribute, then applied to a non-scrolling linear layout manager and
 * to the adapter, which passes it on to each row. Side values 1 and 2 lay messages out
 * horizontally, and 2 and 3 reverse their order. Callers post and remove messages through the
 * adapter, which is exposed as the console interface.
 */
package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.widget.console;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvilio.app.tool.pdfreader.office.pro.R;

public class ConsoleView extends RecyclerView {

    /**
     * Starts at -1 so the first setDockSide call, made from init, always applies the side.
     */
    private int dockSide = -1;

    public ConsoleView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public ConsoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public ConsoleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    @TargetApi(21)
    public ConsoleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The layout manager and adapter must exist before setDockSide, which casts and updates both.
     */
    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ConsoleView, defStyle, defStyleRes);

        // Apply the dock side
        final int side = a.getInt(R.styleable.ConsoleView_dockSide, 0);
        a.recycle();

        // Set up console
        setLayoutManager(new ConsoleLayoutManager(getContext(), side));
        setAdapter(new ConsoleAdapter(getContext()));
        // Applies the side once more so the adapter learns it; the layout manager was already
        // built with it.
        setDockSide(side);
    }

    /**
     * Sides 2 and 3 reverse the layout order; side 3 also turns rows upside down.
     */
    static boolean isReverse(int dockSide) {
        return dockSide == 3 || dockSide == 2;
    }

    /**
     * Sides 1 and 2 lay messages out in a row instead of a column.
     */
    static boolean isHorizontal(int dockSide) {
        return dockSide == 1 || dockSide == 2;
    }

    private static int orientationOf(int dockSide) {
        return isHorizontal(dockSide) ? HORIZONTAL : VERTICAL;
    }

    /**
     * Valid while the adapter set in init is still in place.
     */
    public Console getConsole() {
        return (Console) getAdapter();
    }

    /**
     * Updates the layout manager's orientation and order, then tells the adapter so rows rebind
     * with the new side.
     */
    public void setDockSide(int newDockSide) {
        if (newDockSide != dockSide) {
            dockSide = newDockSide;
            LinearLayoutManager lm = ((ConsoleLayoutManager) getLayoutManager());
            lm.setOrientation(orientationOf(dockSide));
            lm.setReverseLayout(isReverse(dockSide));

            ((ConsoleAdapter) getAdapter()).setDockSide(dockSide);
        }
    }

    /**
     * Common data for a console entry: the key used to replace or cancel it, and its text.
     */
    public static abstract class Message {

        public final Object key;

        public final CharSequence text;

        public Message(Object key, CharSequence text, long timeout) {
            this.key = key;
            this.text = text;
        }
    }

    /**
     * Operations for posting and removing keyed messages with a timeout in milliseconds.
     */
    public interface Console {

        void cancel(Object key);

        void showResource(Object key, int resId, long timeout);

        void show(Object key, CharSequence message, long timeout);

        void clear();
    }

    /**
     * Keeps all messages fixed in place, since the console is meant to show them, not scroll them.
     */
    private static class ConsoleLayoutManager extends LinearLayoutManager {

        public ConsoleLayoutManager(Context context, int dockSide) {
            super(context, orientationOf(dockSide), isReverse(dockSide));
        }

        // Disables scrolling in both directions.
        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public boolean canScrollHorizontally() {
            return false;
        }
    }
}
