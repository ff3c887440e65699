/*
 * Drives ConsoleView through its Console handle, where each message is one TextView child of the
 * view. Messages are shown under a key, replaced or cancelled by that key, expire after their
 * timeout on the main looper, or are all cleared at once. A third test checks how the dock side
 * sets orientation and child order.
 */
package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.widget.console;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConsoleViewTest {
    private ConsoleView view;
    private ConsoleView.Console console;

    @Before
    public void setUp() {
        // Each test builds a fresh view, so no rows or timeouts carry over.
        view = new ConsoleView(RuntimeEnvironment.getApplication());
        console = view.getConsole();
    }

    private String row(int i) {
        return ((TextView) view.getChildAt(i)).getText().toString();
    }

    @Test
    public void showReplacesSameKeyAndCancelRemovesByKey() {
        Object a = new Object(), b = new Object();
        console.show(a, "one", Long.MAX_VALUE);
        console.show(b, "two", Long.MAX_VALUE);
        assertEquals(2, view.getChildCount());
        // Showing under key a again drops its old row and appends the new text last, so b's row
        // moves to the front.
        console.show(a, "three", Long.MAX_VALUE);
        assertEquals(2, view.getChildCount());
        assertEquals("two", row(0));
        assertEquals("three", row(1));
        console.cancel(b);
        assertEquals(1, view.getChildCount());
        assertEquals("three", row(0));
    }

    @Test
    public void messageExpiresAfterTimeoutAndClearEmpties() {
        console.show("short", "gone soon", 1000);
        console.show("long", "stays", Long.MAX_VALUE);
        // Timeouts run only as the paused main looper is idled: at 999 ms the 1000 ms message
        // remains, and one more ms removes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(2, view.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, view.getChildCount());
        assertEquals("stays", row(0));
        console.show("later", "x", 500);
        // clear also drops the row with a pending 500 ms timeout; idling past that time leaves the
        // view empty.
        console.clear();
        assertEquals(0, view.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void dockSideSetsOrientationAndReverse() {
        console.show("a", "first", Long.MAX_VALUE);
        console.show("b", "second", Long.MAX_VALUE);
        assertEquals(LinearLayout.VERTICAL, view.getOrientation());
        assertEquals("first", row(0));
        // Side 2 lays rows out horizontally and reversed, newest first; side 3 keeps the reversal
        // but returns to vertical.
        view.setDockSide(2);
        assertEquals(LinearLayout.HORIZONTAL, view.getOrientation());
        assertEquals("second", row(0));
        view.setDockSide(3);
        assertEquals(LinearLayout.VERTICAL, view.getOrientation());
        assertEquals("second", row(0));
    }
}
