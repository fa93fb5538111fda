/*
 * Text, action text, an optional icon, a close flag and an icon size, plus an actionAsLink flag
 * that defaults to false.
 */
package app.toast

import android.graphics.drawable.Drawable

data class MemberInteractiveToastState(
        val text: String,
        val actionText: String,
        val icon: Drawable? = null,
        val showClose: Boolean = false,
        val iconSize: ToastIconSize? = ToastIconSize(),
        val actionAsLink: Boolean = false
)
