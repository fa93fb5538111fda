package subtitlesetting;

import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo;

/**
 * The video subtitle settings of this run (text size, colour, position, delay, bilingual): one
 * shared VideoSubtitleSettingInfo that the subtitle panels change and the subtitle views read.
 */
public final class StoreBundle {

    private static final StoreBundle INSTANCE = new StoreBundle();

    private final VideoSubtitleSettingInfo settingInfo = new VideoSubtitleSettingInfo();

    private StoreBundle() {
    }

    public static StoreBundle getInstance() {
        return INSTANCE;
    }

    /** The shared settings (never null); changes to it are seen by every reader. */
    public VideoSubtitleSettingInfo getSettingInfo() {
        return settingInfo;
    }
}
