/*
 * ValueCallback that casts the received value to Boolean, which throws ClassCastException for any
 * other type, then posts a PLAY play-status update request as an effect on the manipulator's item
 * store.
 */
package com.alrivik.feature.player.ui.fullscreen;

import android.webkit.ValueCallback;

import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus;

public final class FullScreenPlayReceiverSecond implements ValueCallback {

    public final FullScreenManipulator manipulator;

    public FullScreenPlayReceiverSecond(FullScreenManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean result = (Boolean) value;
        manipulator.itemStore.postEffect(new PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY));
    }
}
