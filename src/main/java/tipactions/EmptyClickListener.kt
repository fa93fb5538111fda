package tipactions

import android.view.View

/**
 * A click listener that does nothing: set on a container, it makes the container consume taps so
 * that they don't reach the views underneath.
 */
class EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
