package appcontext;

import android.content.Context;

/** The application context, read from {@link AppContextHolder}. */
public final class ApplicationHolder {

    private ApplicationHolder() {
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
