package platform

import android.content.pm.ActivityInfo
import appcontext.AppContextHolder
import com.alrivik.main.ScreenOrientationUtil

/**
 * Turns the screen of the current activity for shared player code that holds no activity.
 */
object ScreenOrientationController {

    @JvmStatic
    fun setPortrait() {
        ScreenOrientationUtil.setRequestedOrientation(AppContextHolder.getCurrentActivity(), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    @JvmStatic
    fun setLandscape() {
        ScreenOrientationUtil.requestLandscape(AppContextHolder.getCurrentActivity())
    }
}
