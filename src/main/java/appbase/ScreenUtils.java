package appbase;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/** Facts about the screen the app shows on. */
public final class ScreenUtils {

    /** Width in dp from which a screen counts as wide (tablets, unfolded foldables). */
    private static final int WIDE_SCREEN_DP = 600;

    private ScreenUtils() {
    }

    public static boolean isWideScreen() {
        Context context = appcontext.AppContextHolder.getContext();
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        Configuration configuration = resources.getConfiguration();
        return configuration.screenWidthDp >= WIDE_SCREEN_DP;
    }
}
