/*
 * Receives the outcome of one voice-pack download for a given speaker and voice key. On success it
 * toasts and marks the speaker downloaded. If the view is still waiting on this exact pack, it
 * also clears the pending state, selects the speaker and tells the listener. On failure it only
 * toasts.
 */
package com.norveza.platform.audio.speaker.view2;

import android.text.TextUtils;

import com.norveza.platform.audio.view.AudioPlayerView;

import service.ToastService;

import model.SpeakerInfo;

class VoicePackDownloadCallback implements AudioPlayerView.DownloadListener2 {

    final AudioSpeakerView speakerView;
    final ToastService toastProvider;
    final SpeakerInfo speakerInfo;
    final String voiceKey;

    VoicePackDownloadCallback(AudioSpeakerView speakerView, ToastService toastProvider, SpeakerInfo speakerInfo, String voiceKey){
        this.speakerView = speakerView;
        this.toastProvider = toastProvider;
        this.speakerInfo = speakerInfo;
        this.voiceKey = voiceKey;
    }

    @Override
    public void onResult(String key, int total, boolean success) {
        if (success) {
            toastProvider.showToast("语音包下载成功");
            speakerInfo.setDownloaded(true);
            // only switch when the finished pack is still the one waiting to be applied
            if (TextUtils.equals(voiceKey, speakerView.pendingType) && TextUtils.equals(speakerInfo.getId(),speakerView.pendingId)) {
                AudioSpeakerView.clearPending(speakerView);
                speakerView.updateSelection(voiceKey, speakerInfo.getId());
                speakerView.listener.onTtsSpeakerChanged("2", speakerInfo.getId(), speakerInfo.getType());
            }
        }
    }

    @Override
    public void onError(String key) {
        toastProvider.showToast("语音包下载失败，请重试");
    }
}
