package bannerstat;

import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.model.SettingFlags;

/**
 * Records on the device that a banner of the paper result page was clicked: per banner type, the
 * number of clicks and the time of the last one.
 */
public final class BannerRecorder {

    private static final String KEY_PREFIX = "paper_banner_click_";

    private BannerRecorder() {
    }

    public static void record(BannerUIData data) {
        if (data == null || data.getType() == null) {
            return;
        }
        String key = KEY_PREFIX + data.getType().name();
        SettingFlags.setInt(key + "_count", SettingFlags.getInt(key + "_count", 0) + 1);
        SettingFlags.setLong(key + "_time", System.currentTimeMillis());
    }
}
