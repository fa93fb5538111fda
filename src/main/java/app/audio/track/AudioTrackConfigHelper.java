/*
 * Loads the audio-track settings from the CMS key "cloud_alvania_video_audio_track_config" and
 * caches them in a static field. If nothing usable comes back, it falls back to a default built
 * from "1" and "unknown;und". Both public getters go through getConfig, so whichever is called
 * first does the lookup.
 */
package app.audio.track;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.video.cloudcms.AudioTrackConfigData;

import java.util.List;

// 当前语言数据处理
public class AudioTrackConfigHelper {

    /**
     * Null until getConfig caches a value. Because it is public, code elsewhere may also set or
     * clear it.
     */
    public static AudioTrackConfigData config;

    @NonNull
    private static AudioTrackConfigData getConfig() {
        if (config == null) {
            AudioTrackConfigData defAudioTrackConfigData = new AudioTrackConfigData("1", "unknown;und");
            try {
                CMSData<AudioTrackConfigData> cmsAudioTrackData = CMSService.getInstance().getDataConfig("cloud_alvania_video_audio_track_config", AudioTrackConfigData.class);
                // A null result or an empty list returns the default without caching it, so the
                // next call queries CMS again. A null first entry or an exception caches the
                // default instead.
                if (cmsAudioTrackData == null) {
                    return defAudioTrackConfigData;
                }
                List<AudioTrackConfigData> audioTrackConfigDataList = cmsAudioTrackData.getBizDataList();
                if (audioTrackConfigDataList == null || audioTrackConfigDataList.isEmpty()) {
                    return defAudioTrackConfigData;
                }
                // Only the first entry of the list is used; any further entries are ignored.
                config = audioTrackConfigDataList.get(0);
                if (config == null) {
                    config = defAudioTrackConfigData;
                }
            } catch (Exception ignore) {
                config = defAudioTrackConfigData;
            }
        }
        config.toString();
        return config;
    }

    public static String getErrorNameList() {
        AudioTrackConfigData config = getConfig();
        return config.audioErrorNameList;
    }

    public static boolean isShowEntry() {
        AudioTrackConfigData config = getConfig();
        // Only the exact string "1" enables the entry. TextUtils.equals returns false for a null
        // showEntry.
        return TextUtils.equals(config.showEntry, "1");
    }
}
