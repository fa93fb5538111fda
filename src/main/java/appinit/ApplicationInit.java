package appinit;

import android.content.Context;

/** Hands the application to the process-wide holder before an embedded SDK starts. */
public final class ApplicationInit {

    private ApplicationInit() {
    }

    public static void init(Context application) {
        appcontext.AppContextHolder.setApplicationContext(application);
    }
}
