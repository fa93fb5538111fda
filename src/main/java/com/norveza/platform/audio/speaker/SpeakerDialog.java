/*
 * Shows an AudioSpeakerView as the content of a BaseDialog that cannot be cancelled or dragged,
 * and forwards the speaker lists and default ids to that view. The listener given to it is
 * wrapped, so the dialog's own closing is driven by the view's callbacks.
 */
package com.norveza.platform.audio.speaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norveza.platform.audio.speaker.view2.AudioSpeakerView;
import com.norveza.platform.audio.view.AudioPlayerView;

import dialog.BaseDialog;
import model.SpeakerInfo;

import java.util.List;

public class SpeakerDialog extends BaseDialog {
    private final AudioSpeakerView speakerView;

    /**
     * With setCancelable(false), the back key and outside taps do not dismiss it; it closes only
     * through the wrapped listener's onCancel or a TTS speaker change.
     */
    public SpeakerDialog(Context context) {
        super(context, 4);
        setCancelable(false);
        setDraggable(false);
        speakerView = new AudioSpeakerView(getContext());
    }

    public void setSpeakers(List<SpeakerInfo> ttsSpeakers, List<SpeakerInfo> audioSpeakers) {
        // Forwarded straight to the view; the lists are not kept here.
        speakerView.setData(ttsSpeakers, audioSpeakers);
    }

    public void setDefaultSpeakerIds(String ttsDefaultId, String audioDefaultId) {
        speakerView.updateSelection(ttsDefaultId, audioDefaultId);
    }

    public void setSpeakerChangedListener(SpeakerChangeListener listener) {
        // A null listener clears the view's listener instead of installing a wrapper around null.
        if (listener == null) {
            speakerView.setSpeakerChangedListener(null);
            return;
        }
        // Wraps the caller's listener so that onCancel and a confirmed speaker change close the
        // dialog. Download selection and speaker events are passed through and leave the dialog
        // open.
        speakerView.setSpeakerChangedListener(new SpeakerChangeListener() {
            @Override
            public void onCancel() {
                // Only dismisses; the caller's onCancel is never invoked.
                dismiss();
            }

            @Override
            public void onSpeakerSelected(SpeakerInfo speaker, AudioPlayerView.DownloadListener2 downloadListener) {
                listener.onSpeakerSelected(speaker, downloadListener);
            }

            @Override
            public void onTtsSpeakerChanged(String curModule, String speakerId, String speakerName) {
                // Dismisses before the caller is told, so the caller's handler runs with the
                // dialog already closing.
                dismiss();
                listener.onTtsSpeakerChanged(curModule, speakerId, speakerName);
            }

            @Override
            public void onAudioSpeakerChanged(String curModule, String speakerId, String speakerName) {
                listener.onAudioSpeakerChanged(curModule, speakerId, speakerName);
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup rootView) {
        // Returns the one view built in the constructor, so every setter call goes to this same
        // instance.
        return speakerView;
    }
}
