package app.toast

import androidx.annotation.DrawableRes
import com.bririlin.kmp.base.kmp_base.mvi.Effect

/**
 * A player effect carrying toast text and the icon's drawable resource id.
 */
data class ShowIconToastEvent(
    val text: String,
    @DrawableRes val iconResId: Int
): Effect
