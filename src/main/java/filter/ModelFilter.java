package filter;

import android.text.TextUtils;

import tts.SpeakerChecker;

/**
 * Which TTS speakers the panels leave out, by the speaker's model name: a Qwen model ("QWEN_...")
 * that the current Qwen speaker config does not match (see {@link SpeakerChecker#isQwenSpeaker}).
 * Speakers of the other models are always kept.
 */
public final class ModelFilter {

    private ModelFilter() {
    }

    public static boolean isExcluded(String modelName) {
        if (TextUtils.isEmpty(modelName) || !modelName.startsWith("QWEN")) {
            return false;
        }
        return !SpeakerChecker.isQwenSpeaker(modelName);
    }
}
