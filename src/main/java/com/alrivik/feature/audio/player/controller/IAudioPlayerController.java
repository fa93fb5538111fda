package com.alrivik.feature.audio.player.controller;

import android.os.Message;

import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.tts.AudioPlayerParams;

import java.util.List;

/**
 * A player page of the audio controller (the cloud drive's float page …): it hears the app's
 * notifications and messages, takes the audio to play, and is shown, hidden and destroyed on
 * request.
 */
public interface IAudioPlayerController {

    void onNotification(int type, Message message);

    void onMessage(int type, Message message);

    void playAudio(List<AudioPlayBean> list, AudioPlayerParams params);

    void addAudioPlayBeans(List<AudioPlayBean> list);

    void destroyPlayerController();

    void hidePlayerController();

    /** message.what tells showing from updating; message.obj carries the page's arguments. */
    void showPlayerController(Message message);

    boolean isPlayerControllerShowing();

    /** The kind of player page. */
    int type();

    Object getTag();
}
