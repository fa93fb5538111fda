/*
 * Singleton that holds whether TTS audio is enabled and, while it is, the free listening time kept
 * in SharedPreferences. When it is disabled, reads return 0 and writes are skipped.
 */
package tts.audio;

import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.framework.util.Md5Utils;
import com.norveza.platform.framework.util.SharedPrefsUtil;

public class AudioPlayConfig {
    /**
     * 存储的文件
     */
    private final String playConfigKey = Md5Utils.stringMd5("audio_play_config", false);

    /**
     * 免费试听时长的存储键
     */
    private final String freeTimeKey = Md5Utils.stringMd5("freeAudioTime", false);

    /**
     * TTS 功能是否开启
     */
    private boolean enabled;

    // 标记当前平台是否支持
    private final boolean supported;

    private static class InstanceHolder {
        private static final AudioPlayConfig INSTANCE = new AudioPlayConfig();
    }

    public static AudioPlayConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AudioPlayConfig() {
        // Checked once at construction, so later platform changes are not seen.
        supported = PlatformChecker.isSupportedPlatform();
    }

    /**
     * 获取免费试听的时长，未开启时返回0
     */
    public int getFreeAudioTime() {
        if (isEnabled()) {
            return SharedPrefsUtil.getInt(playConfigKey, freeTimeKey, 0);
        } else {
            return 0;
        }
    }

    /**
     * 保存免费试听时长，-1 不保存
     */
    public void saveFreeAudioTime(int freeAudioTime) {
        if (isEnabled() && freeAudioTime != -1) {
            SharedPrefsUtil.putInt(playConfigKey, freeTimeKey, freeAudioTime);
        }
    }

    public void setEnabled(boolean enabled) {
        // On an unsupported platform enabled stays false whatever is passed, which also makes the
        // get and save methods no-ops.
        this.enabled = enabled && supported;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
