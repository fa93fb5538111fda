/*
 * Receives a value from an Android ValueCallback, casts it to AudioFlutterHandler.AudioState and
 * passes it to the presenter's static togglePlayPause.
 */
package com.alrivik.feature.audio.player.controller.floatpage;

import android.webkit.ValueCallback;

import com.alrivik.feature.audio.player.flutterchannel.AudioFlutterHandler;

public final class AudioStateCallback implements ValueCallback {

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        CloudDriveAudioFloatPagePresenter.togglePlayPause((AudioFlutterHandler.AudioState) obj);
    }
}
