/*
 * Reports whether an activity's window has FLAG_FULLSCREEN set in its layout attributes. A null
 * activity, window or attributes gives false, and so does any window without that flag.
 */
package quark.novel.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class FullscreenChecker {

    public static boolean isFullscreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (window != null && window.getAttributes() != null) {
            int flags = window.getAttributes().flags;
            // Only the window flags are read; system UI visibility is not consulted.
            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                return true;
            }
            if ((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) {
                return false;
            }
            return false;
        }
        return false;
    }
}
