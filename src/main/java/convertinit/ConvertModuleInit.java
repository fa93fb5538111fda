package convertinit;

import android.content.Context;

/**
 * Set-up of the file convert module, run when its controller is created: the module keeps the
 * application context for the work it does off the window (loading, converting, caching).
 * Running it again changes nothing.
 */
public final class ConvertModuleInit {

    private static volatile Context sContext;

    private ConvertModuleInit() {
    }

    public static void init(Context context) {
        if (sContext != null || context == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context the module was set up with; null before {@link #init}. */
    public static Context getContext() {
        return sContext;
    }
}
