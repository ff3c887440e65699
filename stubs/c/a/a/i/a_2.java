// Stand-in for the crash-handler library that the application sets up at start: a_3.b() makes a
// set-up, a() installs it; an uncaught exception is logged, then handed to the previous handler.
package c.a.a.i;

import android.util.Log;

public final class a_2 {
    public static final class a_3 {
        public static a_3 b() {
            return new a_3();
        }

        public void a() {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            if (previous instanceof Handler) return;
            Thread.setDefaultUncaughtExceptionHandler(new Handler(previous));
        }
    }

    static final class Handler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        Handler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            Log.e("CrashHandler", "Uncaught exception in " + thread.getName(), e);
            if (previous != null) previous.uncaughtException(thread, e);
        }
    }
}
