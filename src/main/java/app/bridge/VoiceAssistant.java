/*
 * Sends a voice assistant request built from a type, optional text and optional numeric and byte
 * arguments. Defaults fills omitted arguments from a mask before forwarding.
 */
package app.bridge;

import org.jetbrains.annotations.Nullable;

public interface VoiceAssistant {
    void callVoiceAssistant(int type, @Nullable String text, @Nullable Integer first, @Nullable Integer second, @Nullable Integer third, @Nullable Integer fourth, @Nullable Integer fifth, @Nullable Byte flag, boolean enabled);

    public final class Defaults {
        public static void callVoiceAssistant(VoiceAssistant voiceAssistant, int type, String text, Integer first, Integer second, Integer third, Integer fourth, Integer fifth, Byte flag, boolean enabled, int mask, Object superCall) {
            if (superCall == null) {
                // Bits 4 to 128 turn first, second, third, fourth, fifth and flag into null, and
                // bit 256 turns enabled into false; type and text are never replaced. Mask 12
                // (4+8), for example, drops first and second and keeps the rest as passed.
                voiceAssistant.callVoiceAssistant(type, text, (mask & 4) != 0 ? null : first, (mask & 8) != 0 ? null : second, (mask & 16) != 0 ? null : third, (mask & 32) != 0 ? null : fourth, (mask & 64) != 0 ? null : fifth, (mask & 128) != 0 ? null : flag, (mask & 256) != 0 ? false : enabled);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callEvoVoiceAssistanceWithAUD");
        }
    }
}
