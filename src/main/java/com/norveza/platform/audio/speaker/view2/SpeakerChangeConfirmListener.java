/*
 * Confirm-dialog callback that holds a speaker view, a voice key and a speaker, and on confirm
 * passes all three to AudioSpeakerView.startDownload; it keeps no other state.
 */
package com.norveza.platform.audio.speaker.view2;

import dialog.ConfirmDialog;

import model.SpeakerInfo;

class SpeakerChangeConfirmListener implements ConfirmDialog.OnConfirmListener {
    final AudioSpeakerView speakerView;
    final String voiceKey;
    final SpeakerInfo speakerInfo;
    SpeakerChangeConfirmListener(AudioSpeakerView speakerView, String voiceKey, SpeakerInfo speakerInfo){
        this.speakerView = speakerView;
        this.voiceKey = voiceKey;
        this.speakerInfo = speakerInfo;
    }

    @Override
    public void onConfirm() {
        AudioSpeakerView.startDownload(speakerView, voiceKey, speakerInfo);
    }
}
