/*
 * An android.webkit ValueCallback that, on receiving a value, posts a request to the manipulator's
 * item store to set the play status to PLAY. The value is cast to Boolean first, so a value of any
 * other type throws ClassCastException.
 */
package com.alrivik.feature.player.ui.fullscreen;

import android.webkit.ValueCallback;

import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus;

public final class FullScreenPlayReceiver implements ValueCallback {

    public final FullScreenManipulator manipulator;

    public FullScreenPlayReceiver(FullScreenManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean result = (Boolean) value;
        manipulator.itemStore.postEffect(new PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY));
    }
}
