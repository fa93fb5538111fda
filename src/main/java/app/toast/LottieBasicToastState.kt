/*
 * Immutable bundle of text, an asset directory string and a LottieBasicToastSize built from its
 * defaults.
 */
package app.toast

data class LottieBasicToastState(
    val text: String,
    val assetDir: String,
    val lottieSize: LottieBasicToastSize = LottieBasicToastSize()
)
