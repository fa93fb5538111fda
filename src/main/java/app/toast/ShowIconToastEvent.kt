package app.toast

import androidx.annotation.DrawableRes
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent

/**
 * A PlayerIntent carrying toast text and the icon's drawable resource id.
 */
data class ShowIconToastEvent(
    val text: String,
    @DrawableRes val iconResId: Int
): PlayerIntent()
