package player.seekbar

import theme.ColorResources

/**
 * 播放进度条样式
 */
class SeekbarStyle() {

    /**
     * Chosen once when the style is built; a later theme change doesn't update an existing
     * instance.
     */
    var thumbName: String = if (ColorResources.isIntelligentStyle())
        "intelligent_video_player_seekbar_thumb.png"
    else
        "video_player_seekbar_thumb.png"

    var indicatorName: String = "intelligent_cinema_enlager_indicator.png"

    /** The local path of a downloaded thumb image; when set it replaces the built-in thumb. */
    var downloadUrl: String? = null

    var startColor: String = "#FFFFFFFF"

    var endColor: String = "#FFFFFFFF"

    var shadowColor: String = "#4D222222"

    /**
     * 获取拖动条缩放倍数
     */
    fun getThumbScale(): Float {
        // Only the two built-in thumbs are shrunk, e.g. 30/45 ≈ 0.67; any other thumbName draws at
        // full size.
        return if (thumbName == "intelligent_video_player_seekbar_thumb.png") {
           30f/45f
        } else if (thumbName == "video_player_seekbar_thumb.png") {
            35f/40f
        } else {
            1f
        }
    }
}
