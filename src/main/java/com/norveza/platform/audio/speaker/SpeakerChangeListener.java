/*
 * Callbacks for speaker selection: a chosen speaker with a download listener, TTS or audio speaker
 * changes per book and module, and cancel.
 */
package com.norveza.platform.audio.speaker;

import com.norveza.platform.audio.view.AudioPlayerView;

/**
 * @des 发音人切换监听
 */
public interface SpeakerChangeListener {

    void onSpeakerSelected(model.SpeakerInfo speakerInfo, AudioPlayerView.DownloadListener2 downloadListener);

    void onTtsSpeakerChanged(String speakerId, String bookId, String listenModule);

    void onAudioSpeakerChanged(String speakerId, String bookId, String listenModule);

    void onCancel();
}
