package viewutil

import android.view.View

/** Sets a view's visibility only when it changes, so an unchanged view is not laid out again. */
object ViewVisibilityUtil {

    @JvmStatic
    fun setVisibility(view: View?, visibility: Int) {
        if (view != null && view.visibility != visibility) {
            view.visibility = visibility
        }
    }
}
