/*
 * Pairs dimension resource ids for a toast icon, both defaulting to dp_16.
 */
package app.toast

import com.bririlin.browser.R

data class ToastIconSize(
    val widthResId: Int = R.dimen.dp_16,
    val heightResId: Int = R.dimen.dp_16
)
