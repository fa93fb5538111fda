/*
 * Decides whether a TTS speaker name counts as a Qwen speaker, using a config switch to choose
 * which names count.
 */
package tts;

import android.text.TextUtils;

import java.util.ArrayList;

import novelconfig.NovelConfig;

/**
 * 小说TTS发音人判断util类
 */
public class SpeakerChecker {

    public static boolean isQwenSpeaker(String speaker) {
        ArrayList<String> targets = new ArrayList<>();
        String speakerEngine = NovelConfig.getString("cms_novel_tts_qwen_speaker", "0");
        // For example, the default "0" accepts QWEN_CTR and QWEN_CV_V2, "ctr" accepts only
        // QWEN_CV_V2, and "cosyvoice" accepts only QWEN_CTR. Any other value leaves the list
        // empty, so every speaker gives false.
        switch (speakerEngine) {
            case "0":
                targets.add("QWEN_CTR");
                targets.add("QWEN_CV_V2");
                break;
            case "ctr":
                targets.add("QWEN_CV_V2");
                break;
            case "cosyvoice":
                targets.add("QWEN_CTR");
                break;
        }
        for (String target : targets) {
            if (TextUtils.equals(speaker, target)){
                return true;
            }
        }
        return false;
    }
}
