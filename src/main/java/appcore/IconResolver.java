package appcore;

/** Checks an icon resource id against the app's resources. */
public final class IconResolver {

    private IconResolver() {
    }

    /** The id when the app has such a resource, else 0. */
    public static int resolve(int resId) {
        return appbase.AppResources.resolveDrawable(resId);
    }
}
