package crashguard;

import android.os.DeadSystemException;
import android.os.Looper;

import com.alrivik.business.crashsdk.CrashSDKWrapper;

/**
 * Stands in front of the process's uncaught-exception handler. An exception that only says the
 * system server died (DeadSystemException, anywhere in its causes) on a thread other than the main
 * one is noted as a user action and dropped: the system kills the process anyway, and it is no
 * fault of the app. Everything else goes on to the handler that was there before.
 */
public final class CrashGuard {

    private static volatile boolean sInstalled;

    private CrashGuard() {
    }

    public static synchronized void init() {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (thread != Looper.getMainLooper().getThread() && causedByDeadSystem(throwable)) {
                CrashSDKWrapper.addUserAction("crash_guard:", thread.getName() + " " + throwable);
                return;
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    private static boolean causedByDeadSystem(Throwable throwable) {
        int depth = 0;
        for (Throwable t = throwable; t != null && depth < 16; t = t.getCause(), depth++) {
            if (t instanceof DeadSystemException) {
                return true;
            }
        }
        return false;
    }
}
