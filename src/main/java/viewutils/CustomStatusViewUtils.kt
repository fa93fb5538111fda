package viewutils

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import util.FontUtils

/**
 * Small view helpers of the chat's custom status views: showing and hiding views (hidden views
 * take no space), a color from the app's resources and a text's font weight.
 */
object CustomStatusViewUtils {

    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun visible(view: View?) = show(view)

    @JvmStatic
    fun makeVisible(view: View?) = show(view)

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun gone(view: View?) = hide(view)

    /** Shows [view] when [condition] holds, else hides it. */
    @JvmStatic
    fun showIf(view: View?, condition: () -> Boolean) {
        if (condition()) show(view) else hide(view)
    }

    /** The color resource [colorRes] of the app. */
    @JvmStatic
    fun getColor(colorRes: Int): Int = ContextCompat.getColor(AppContextHolder.getContext(), colorRes)

    /** Sets the font weight (100..900) of [view]'s text. */
    @JvmStatic
    fun setFontWeight(view: TextView?, weight: Int) {
        if (view != null) FontUtils.setFontWeight(view, weight)
    }
}
