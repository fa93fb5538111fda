/*
 * Pair of dimension resource ids for width and height, both defaulting to R.dimen.dp_24.
 */
package app.toast

import com.bririlin.browser.R

data class LottieBasicToastSize(
    val widthResId: Int = R.dimen.dp_24,
    val heightResId: Int = R.dimen.dp_24
)
