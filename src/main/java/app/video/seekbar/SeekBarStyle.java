/*
 * Holds seek bar style defaults as public fields: image asset names and ARGB hex color strings.
 * The thumb image is picked when the object is created, based on whether the intelligent style is
 * active.
 */
package app.video.seekbar;

import theme.ColorResources;

public class SeekBarStyle {
    public String thumbImage = ColorResources.isIntelligentStyle() ? "intelligent_video_player_seekbar_thumb.png" : "video_player_seekbar_thumb.png";
    public String indicatorImage = "intelligent_cinema_enlager_indicator.png";
    public String progressColor = "#FFFFFFFF";
    public String trackImage;
    public String playedColor = "#FFFFFFFF";
    public String bufferColor = "#33FFFFFF";

    public SeekBarStyle() {
    }
}
