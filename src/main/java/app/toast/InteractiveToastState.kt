/*
 * Immutable bundle of text, action text, an optional icon, a close flag defaulting to false and a
 * nullable icon size.
 */
package app.toast

import android.graphics.drawable.Drawable

data class InteractiveToastState(
    val text: String,
    val actionText: String,
    val icon: Drawable? = null,
    val showClose: Boolean = false,
    val iconSize: ToastIconSize? = ToastIconSize()
)
