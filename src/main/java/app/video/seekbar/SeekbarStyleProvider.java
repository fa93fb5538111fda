/*
 * Picks the seekbar style for the video player. A singleton holds a normal and a VIP style built
 * from fixed values, plus an atmosphere style that exists only if an atmosphere config was
 * available when the instance was built. getStyle chooses between them from the player callback
 * data and the member's VIP status.
 */
package app.video.seekbar;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.atmosphere.AtmosphereConfigData;
import com.alrivik.feature.video.player.PlayerCallBackData;

import playerstyle.SeekbarStyle;

import video.atmosphere.AtmosphereConfigManager;

public class SeekbarStyleProvider {
    private final SeekbarStyle normalStyle = new SeekbarStyle();
    private final SeekbarStyle vipStyle = new SeekbarStyle();
    /**
     * Stays null when no atmosphere config was present at construction; it is not rebuilt later.
     */
    private SeekbarStyle atmosphereStyle;

    public static SeekbarStyleProvider getInstance() {
        // The holder class creates the instance on first access and passes a null source, which
        // the constructor does not read.
        return InstanceHolder.get();
    }

    SeekbarStyleProvider(SeekbarStyleSource source) {
        normalStyle.defaultThumbPath = "intelligent_video_player_seekbar_thumb.png";
        normalStyle.indicatorPath = "intelligent_cinema_enlager_indicator.png";
        normalStyle.bgLeftColor = "#FFFFFAE0";
        normalStyle.bgRightColor = "#FFFFD585";
        normalStyle.shadowColor = "#4DFFEAB2";

        // The VIP style reuses the normal thumb and indicator images and uses a single solid
        // colour for both ends.
        vipStyle.defaultThumbPath = normalStyle.defaultThumbPath;
        vipStyle.indicatorPath = normalStyle.indicatorPath;
        vipStyle.bgLeftColor = "#FF0D53FF";
        vipStyle.bgRightColor = "#FF0D53FF";

        final AtmosphereConfigData config = AtmosphereConfigManager.getInstance().getConfig();
        if (config != null) {
            atmosphereStyle = new SeekbarStyle();
            // The atmosphere style sets thumbPath rather than defaultThumbPath and takes both
            // background colours from the config.
            atmosphereStyle.thumbPath = config.seekbar_thumb_path;
            atmosphereStyle.bgLeftColor = config.seekbar_bg_left;
            atmosphereStyle.bgRightColor = config.seekbar_bg_right;
        }
    }

    public SeekbarStyle getStyle(PlayerCallBackData playerCallBackData) {
        SeekbarStyle atmosphereConfig = new SeekbarStyle();
        SeekbarStyle style = normalStyle;
        // Cloud-drive videos return the normal style for VIP members and the VIP style for
        // everyone else. Intelligent-cinema videos get the normal style.
        if (playerCallBackData != null && playerCallBackData.isCloudDriveVideo()) {
            if (MemberModel.getInstance().isVip()) {
                return style;
            }
            style = vipStyle;
        } else if (playerCallBackData == null || !playerCallBackData.isIntelligentCinema()) {
            // Null data, or any other video, gets the atmosphere style, or a fresh empty
            // SeekbarStyle when none was built.
            if (atmosphereStyle == null) {
                return atmosphereConfig;
            }
            style = atmosphereStyle;
        }
        atmosphereConfig = style;
        // The chosen field itself is returned, not a copy, so a caller that changes it changes
        // what later calls get.
        return atmosphereConfig;
    }

    private static class InstanceHolder {
        private static final SeekbarStyleProvider instance = new SeekbarStyleProvider(null);

        static SeekbarStyleProvider get() {
            return instance;
        }
    }

}
