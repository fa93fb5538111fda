/*
 * Reads the default TTS speaker from novel config, passing an empty string as the fallback value.
 */
package tts;

import novelconfig.NovelConfig;

/**
 * 小说TTS默认发音人获取
 */
public class SpeakerDefaults {
    public static String getDefaultSpeaker() {
        return NovelConfig.getString("cms_novel_tts_speaker_default", "");
    }
}
