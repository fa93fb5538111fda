/*
 * Base for bottom-anchored dialog fragments: subclasses supply a layout id and bind the inflated
 * view, while the base configures the dialog window. onCreateDialog reads the stored width,
 * height, height fraction, gravity and cancel flags, so setters such as setCanceledOnTouchOutside
 * and setDimAmount take effect only if called before the dialog is created. Back-key releases are
 * routed through handleBackKey.
 */
package app.chat.inputbar

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.bririlin.browser.R
import kotlin.math.min

abstract class BottomDialogFragment : DialogFragment() {

    /**
     * Maximum dialog height as a fraction of the screen height
     */
    private var dimAmount: Float? = null
    private var width: Int = ViewGroup.LayoutParams.MATCH_PARENT
    private var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    private var gravity: Int = Gravity.BOTTOM
    private var cancelable: Boolean = true
    private var canceledOnTouchOutside: Boolean = true

    fun setCanceledOnTouchOutside(value: Boolean) {
        this.canceledOnTouchOutside = value
    }

    protected open fun setDimAmount(value: Float?) {
        this.dimAmount = value
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog.window?.run {
            // A transparent background and zero decor padding leave the inflated layout to draw
            // the dialog's visible shape.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            val attrs = attributes
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            val deviceHeight = dm.heightPixels
            attrs.width = width
            // Only a positive pixel height is kept. MATCH_PARENT, WRAP_CONTENT and zero all fall
            // back to WRAP_CONTENT.
            attrs.height = if (height > 0) height else ViewGroup.LayoutParams.WRAP_CONTENT
            dimAmount?.let {
                // With a fraction set, a wrapped height becomes the cap itself and a fixed height
                // is clamped to it. For example, a 2000 px screen with 0.6 gives 1200, so a 1500
                // px height becomes 1200.
                val height = (deviceHeight * it).toInt()
                if (attrs.height == ViewGroup.LayoutParams.WRAP_CONTENT)
                    attrs.height = height
                else
                    attrs.height = min(attrs.height, height)
            }
            attrs.gravity = gravity
            attrs.windowAnimations = R.style.DialogSlideAnim
            // The changed attributes are assigned back so the window applies them.
            attributes = attrs
        }
        // Returning true consumes the key, so a non-cancelable dialog ignores back. Every other
        // key falls through to the default handling.
        dialog.setOnKeyListener { di, keyCode, event ->
            handleBackKey(this, di, keyCode, event)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        // bindView runs on each view creation, before the view is returned to the fragment.
        bindView(view)
        return view
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun bindView(view: View)

    companion object {
        // Consumes the back key release when the dialog is not cancelable
        private fun handleBackKey(
            dialog: BottomDialogFragment,
            di: DialogInterface,
            keyCode: Int,
            event: KeyEvent
        ): Boolean = if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (!dialog.cancelable) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
