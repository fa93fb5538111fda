/*
 * Wraps a view in a PopTipDialog that is created with the controller. The constructor hands the
 * dialog the view and the controller, can install a click callback that dismisses through the
 * controller, and sets full-screen mode. show() turns gravity, size and optional margins into
 * FrameLayout params and then shows the dialog. The dialog calls back into onTipAttached and
 * onTipDismissed, which subclasses may override.
 */
package com.alrivik.chat_native.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

abstract class PopTipController<V : View>(
    private val view: V,
    withCallback: Boolean = true,
    fullScreen: Boolean
) {
    private val dialog: PopTipDialog = PopTipDialog().also {
        it.lifecycleScope
    }

    init {
        // This must run before show() so that the dialog's onViewCreated has a view to attach.
        dialog.setTipView(view, this@PopTipController)
        if (withCallback) {
            // Clicking outside the tip dismisses it through its controller
            dialog.setViewCallback { _, controller -> controller?.dismiss() }
        }
        // The dialog reads this flag in onCreate, so it only takes effect if it is set before
        // show().
        dialog.setFullScreen(fullScreen)
    }

    open fun show(
        manager: FragmentManager,
        gravity: Int,
        width: Int,
        height: Int,
        topMargin: Int? = null,
        bottomMargin: Int? = null,
        marginStart: Int? = null,
        marginEnd: Int? = null,
    ) {
        val lp = FrameLayout.LayoutParams(width, height).also {
            it.gravity = gravity
            // A null margin leaves that side at the params default of 0.
            topMargin?.let { m -> it.topMargin = m }
            bottomMargin?.let { m -> it.bottomMargin = m }
            marginStart?.let { m -> it.marginStart = m }
            marginEnd?.let { m -> it.marginEnd = m }
        }
        dialog.setLayoutParams(lp)
        dialog.show(manager, "PopTipDialog")
    }

    open fun dismiss() {
        // This does nothing if the dialog is already detached.
        dialog.safeDismiss()
    }

    protected fun getView(): V {
        return view
    }

    /**
     * Runs after the view has been added to the dialog's root FrameLayout.
     */
    open fun onTipAttached(parent: ViewGroup, dialog: PopTipDialog) {}

    open fun onTipDismissed() {}

}
