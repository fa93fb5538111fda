/*
 * Ties a skin listener to a view's window attachment: it registers and applies the current skin
 * once on attach, and unregisters on detach.
 */
package com.uc.application.novel.history

import android.content.Context
import android.view.View
import com.norveza.platform.skin.SkinHelper
import b60.SkinAware

class EmptyViewAttachListener(
    private val context: Context,
    private val skinAware: SkinAware
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        SkinHelper.registerSkinListener(context, skinAware)
        skinAware.onSkinChanged()
    }

    override fun onViewDetachedFromWindow(v: View) {
        SkinHelper.unregisterSkinListener(context, skinAware)
    }
}
