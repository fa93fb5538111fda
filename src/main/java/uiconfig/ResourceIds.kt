package uiconfig

import android.content.res.Resources

/** Values the chat window's look is set up with. */
object ResourceIds {

    /** The largest height the full-screen background image is loaded at: the screen's height. */
    val BACKGROUND_IMAGE_SIZE: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    /** The window attribute the chat tints while it is shown: the navigation bar colour. */
    const val NAVIGATION_BAR_VALUE: Int = android.R.attr.navigationBarColor
}
