// Stand-in for the CustomActivityOnCrash library's set-up, made at application start:
// Builder.create() makes it, apply() installs it; an uncaught exception is logged, then handed to
// the previous handler.
package cat.ereza.customactivityoncrash.config;

import android.util.Log;

public final class CaocConfig {
    public static final class Builder {
        public static Builder create() {
            return new Builder();
        }

        public void apply() {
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
            // No error activity is launched, unlike CustomActivityOnCrash, which shows one after a
            // crash.
            Log.e("CrashHandler", "Uncaught exception in " + thread.getName(), e);
            if (previous != null) previous.uncaughtException(thread, e);
        }
    }
}
