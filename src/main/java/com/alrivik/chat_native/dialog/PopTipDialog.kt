/*
 * Shows a single tip view inside a full-window FrameLayout dialog fragment. Its setters store the
 * view, the controller, the click callback, the full-screen flag and the layout params, and these
 * must be set before showing. On creation a style is picked from the API level and the flag. The
 * view is moved into the root with the stored params, or with wrap_content if none were set. Every
 * dismiss notifies the controller.
 */
package com.alrivik.chat_native.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialogFragment
import com.bririlin.browser.R

class PopTipDialog : AppCompatDialogFragment() {

    private var fullScreen = false

    private var layoutParams: FrameLayout.LayoutParams? = null

    private var tipView: View? = null

    private var tipController: PopTipController<*>? = null

    private var viewCallback: ((View?, PopTipController<*>?) -> Unit)? = null

    fun safeDismiss() {
        // Returns without dismissing when the fragment is detached.
        if (isDetached) {
            return
        }
        dismiss()
    }


    override fun dismiss() {
        super.dismiss()
        // The controller is notified after the fragment is dismissed. This covers safeDismiss and
        // the case where no tip view is set.
        tipController?.onTipDismissed()
    }

    fun setTipView(tipView: View, tipController: PopTipController<*>) {
        this.tipView = tipView
        this.tipController = tipController
    }

    fun setFullScreen(isFullScreen: Boolean) {
        fullScreen = isFullScreen
    }

    fun setViewCallback(callback: ((View?, PopTipController<*>?) -> Unit)?) {
        viewCallback = callback
    }

    fun setLayoutParams(lp: FrameLayout.LayoutParams) {
        layoutParams = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Q is API 29. This gives four style choices, and setStyle must come before super.onCreate
        // builds the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (fullScreen) {
                setStyle(STYLE_NO_TITLE, R.style.dialog_full_screen)
            } else {
                setStyle(STYLE_NO_TITLE, R.style.dialog_full_screen_transparent)
            }
        } else {
            if (fullScreen) {
                setStyle(STYLE_NO_TITLE, R.style.dialog_full_screen_low_version)
            } else {
                setStyle(STYLE_NO_TITLE, R.style.dialog_full_screen_transparent_low_version)
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // An empty root that fills the dialog window and later holds the tip.
        return FrameLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // invoke returns Unit, which is never null, so safeDismiss runs only when no callback is
        // set.
        view.setOnClickListener { viewCallback?.invoke(tipView, tipController) ?: safeDismiss() }
        (view as? FrameLayout)?.let { dialogContainer ->
            val lp = layoutParams ?: FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // The view is removed from any previous parent first, because addView throws if the
            // view already has one.
            tipView?.also {
                (it.parent as? ViewGroup)?.removeView(it)
                dialogContainer.addView(it, lp)
                tipController?.onTipAttached(dialogContainer, this)
            } ?: run {
                // Without a tip view there is nothing to show, so the dialog closes at once.
                dismiss()
            }
        }
    }
}
