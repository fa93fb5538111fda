package device;

import android.content.res.Resources;

/** The system navigation bar. */
public final class NavigationBarUtil {

    private NavigationBarUtil() {
    }

    /** The height of the navigation bar, in pixels, as the system defines it; 0 when it has none. */
    public static int getHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
