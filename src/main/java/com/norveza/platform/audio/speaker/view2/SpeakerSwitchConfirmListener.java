/*
 * Same hand-off as the dialog listener, but for ConfirmPopup: on confirm the stored view, voice
 * key and speaker go to AudioSpeakerView.startDownload.
 */
package com.norveza.platform.audio.speaker.view2;

import dialog.ConfirmPopup;

import model.SpeakerInfo;

class SpeakerSwitchConfirmListener implements ConfirmPopup.OnConfirmListener {
    final AudioSpeakerView speakerView;
    final String voiceKey;
    final SpeakerInfo speakerInfo;
    SpeakerSwitchConfirmListener(AudioSpeakerView speakerView, String voiceKey, SpeakerInfo speakerInfo){
        this.speakerView = speakerView;
        this.voiceKey = voiceKey;
        this.speakerInfo = speakerInfo;
    }

    @Override
    public void onConfirm() {
        AudioSpeakerView.startDownload(speakerView,voiceKey,speakerInfo);
    }
}
