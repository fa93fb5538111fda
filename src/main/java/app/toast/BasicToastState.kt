/*
 * Immutable bundle of text, an optional icon drawable and a nullable icon size defaulting to
 * ToastIconSize().
 */
package app.toast

import android.graphics.drawable.Drawable

data class BasicToastState(
    val text: CharSequence,
    val icon: Drawable? = null,
    val iconSize: ToastIconSize? = ToastIconSize()
)
