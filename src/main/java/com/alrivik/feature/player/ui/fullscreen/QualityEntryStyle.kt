/*
 * Pairs each quality-entry look with an icon and a label color; setQualityEntry applies both, and
 * the Hdr style also trims a trailing HDR from the label.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.bririlin.browser.R

internal enum class QualityEntryStyle(
    @DrawableRes val iconRes: Int,
    @ColorInt val textColor: Int
) {
    Normal(R.drawable.cd_player_portrait_quality_normal, 0xFFFFFFFF.toInt()),
    Hdr(R.drawable.cd_player_portrait_quality_hdr, 0xFFFFFFFF.toInt()),
    Dolby(R.drawable.cd_player_portrait_quality_dolby, 0xFFFFEBB3.toInt()),
    Ultra(R.drawable.cd_player_portrait_quality_ultra, 0xFFFFEBB3.toInt())
}
