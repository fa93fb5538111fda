/*
 * Maps a badge key to the drawable and spoken label shown at the right of an AI highlight item.
 */
package com.alrivik.feature.player.ui.view.highlight

import androidx.annotation.DrawableRes
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.member.MemberModel

/**
 * AI 高光右侧标识统一枚举。
 */
enum class AIHighlightRightBadge(
    @DrawableRes val drawableRes: Int,
    val contentDescription: String
) {
    FREE_LIMIT(
        drawableRes = R.drawable.cd_player_ai_highlight_badge_free_limit,
        contentDescription = "限免"
    ),
    SVIP(
        drawableRes = R.drawable.cd_player_ai_highlight_badge_svip,
        contentDescription = "SVIP"
    );

    companion object {
        /**
         * free_limit becomes SVIP for members that MemberModel reports as SVIP, and FREE_LIMIT
         * otherwise; svip and zvip both give SVIP; null or any other key gives null, meaning no
         * badge.
         */
        fun fromKey(key: String?): AIHighlightRightBadge? {
            return when (key) {
                "free_limit" -> if (MemberModel.getInstance().isSvip()) SVIP else FREE_LIMIT
                "svip", "zvip" -> SVIP
                else -> null
            }
        }
    }
}
