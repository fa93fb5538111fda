/*
 * Accepts only recommendation entry rows, rec_series or rec_video, never rec_title.
 */
package app.anthology

import com.alrivik.feature.player.panel.video.AnthologyUIInfo
import functional.Callback2

class RecommendTypeFilter : Callback2<AnthologyUIInfo, Boolean> {
    override fun invoke(info: AnthologyUIInfo): Boolean {
        return info.type == "rec_series" || info.type == "rec_video"
    }
}
