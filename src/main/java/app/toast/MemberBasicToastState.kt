/*
 * Same fields as BasicToastState, except that text is a String rather than a CharSequence.
 */
package app.toast

import android.graphics.drawable.Drawable

data class MemberBasicToastState(
    val text: String,
    val icon: Drawable? = null,
    val iconSize: ToastIconSize? = ToastIconSize()
)
