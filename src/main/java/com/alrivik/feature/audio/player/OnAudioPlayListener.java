/*
 * Callbacks that AudioManager sends out as its player changes bean, state or fails, or is
 * destroyed.
 */
package com.alrivik.feature.audio.player;

import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;

/**
 * Hears the audio player of AudioManager.
 */
public interface OnAudioPlayListener {

    void onAudioPlayerDestroy();

    /**
     * reason is 0 for calls on AudioManager and 1 for player events.
     */
    void onStateChanged(AudioStateInfo audioStateInfo, int reason);

    void onSpeedChanged(AudioStateInfo stateInfo, float speed);

    void onProgressChanged(AudioStateInfo audioStateInfo, int position, int duration);

    void onError(String url, int errorCode, int errorExtra);

    /**
     * oldBean is null when no bean was current.
     */
    void onPlayBeanChange(AudioPlayBean oldBean, AudioPlayBean newBean, int index);
}
