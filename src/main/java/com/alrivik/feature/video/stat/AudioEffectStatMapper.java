package com.alrivik.feature.video.stat;

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect;

import functional.Callback2;

public final class AudioEffectStatMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return KmpVideoUtStatHelper.effectStatName((AudioEffect) obj);
    }
}
