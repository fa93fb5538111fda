package floatwindow

import app.common.AppRuntime
import appcontext.AppContextHolder

/** The player's out-of-app floating window entry. */
object AppOutFloatHelper {

    /**
     * The entry was tapped: without the overlay permission the floating window cannot show over
     * other apps, so the system page to grant it is opened.
     */
    fun onEntryClick() {
        if (!FloatPermissionChecker.hasPermission(AppContextHolder.getContext())) {
            AppRuntime.openFloatingPermissionSettings()
        }
    }
}
