/*
 * Kotlin no-argument function that returns the result of AudioEffect.create on each invoke.
 */
package kmp.audio;

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect;

import kotlin.jvm.functions.Function0;

public final class AudioEffectProvider implements Function0 {
    @Override
    public final Object invoke() {
        return AudioEffect.create();
    }
}
