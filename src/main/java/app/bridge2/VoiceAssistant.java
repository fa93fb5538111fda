/*
 * Contract for invoking the voice assistant with an input type, optional text, optional intent,
 * entrance, page, atmosphere and speed settings, and an idle flag. VoiceAssistantDefaults fills
 * omitted optional arguments before calling the instance.
 */
package app.bridge2;

import org.jetbrains.annotations.Nullable;

/**
 * 语音助手
 */
public interface VoiceAssistant {

    /**
     * 调用语音助手
     */
    void callEvoVoiceAssistanceWithAUD(int inputType, @Nullable String text, @Nullable Integer intentType, @Nullable Integer entranceType, @Nullable Integer pageType, @Nullable Integer extraIntentType, @Nullable Integer atmosphereType, @Nullable Byte speedType, boolean isIdle);

    final class VoiceAssistantDefaults {

        /**
         * Bits 4 to 128 null out intentType through speedType, and bit 256 sets isIdle to false;
         * inputType and text are always forwarded. Mask 260 keeps every argument except
         * intentType, which becomes null, and isIdle, which becomes false.
         */
        public static void callEvoVoiceAssistanceWithAUD(VoiceAssistant $this, int inputType, String text, Integer intentType, Integer entranceType, Integer pageType, Integer extraIntentType, Integer atmosphereType, Byte speedType, boolean isIdle, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callEvoVoiceAssistanceWithAUD");
            }
            $this.callEvoVoiceAssistanceWithAUD(
                    inputType,
                    text,
                    (i & 4) != 0 ? null : intentType,
                    (i & 8) != 0 ? null : entranceType,
                    (i & 16) != 0 ? null : pageType,
                    (i & 32) != 0 ? null : extraIntentType,
                    (i & 64) != 0 ? null : atmosphereType,
                    (i & 128) != 0 ? null : speedType,
                    (i & 256) != 0 ? false : isIdle
            );
        }
    }
}
