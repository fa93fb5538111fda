/*
 * Declares the ten playback callbacks a player delivers; the view model maps prepare, start, pause
 * and progress to playerState and reports stop duration and errors.
 */
package com.alrivik.feature.mivovia.player;

/**
 * Playback callbacks registered through addPlaybackCallback. MivoViaPreviewViewModel implements
 * it.
 */
public interface PlayerListener {
    void onPlayStop();

    void onBufferEnd();

    void onBufferStart();

    void onBuffering(int percent);

    void onComplete();

    void onError(Integer code, String message);

    void onPause();

    void onPrepare();

    void onProgress(int percent, long positionInMillis);

    void onStart();
}
