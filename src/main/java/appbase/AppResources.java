package appbase;

import android.content.Context;
import android.content.res.Resources;

/** Checks resource ids against the app's resources. */
public final class AppResources {

    private AppResources() {
    }

    /** The drawable id when the app has such a resource, else 0. */
    public static int resolveDrawable(int resId) {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null || resId == 0) {
            return 0;
        }
        try {
            context.getResources().getResourceName(resId);
            return resId;
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }
}
