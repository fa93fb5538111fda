/*
 * Shows the speaker picker in a dialog without title or bottom buttons, on a transparent window
 * capped at the screen height. The constructor only stores the speaker lists, default ids, listen
 * module and book id. createContentView later hands them to a ChangeSpeakerView, whose close and
 * speaker clicks both dismiss the dialog, and each dismissal is forwarded to an optional listener.
 */
package com.norveza.platform.audio.speaker;

import android.content.DialogInterface;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SpeakerChangeDialog extends dialog.BaseDialog {
    /**
     * Kept because the content view is built later, in createContentView, not in the constructor.
     */
    private Context context;
    private SpeakerChangeListener listener;
    private List<model.SpeakerInfo> ttsSpeakers;
    private List<model.SpeakerInfo> audioSpeakers;
    private String ttsDefaultSpeakerId;
    private String audioDefaultSpeakerId;
    private String listenModule;
    private String bookId;
    /**
     * Optional. It stays null until setDismissListener is called, and onDismiss skips it while it
     * is null.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public SpeakerChangeDialog(
            Context context,
            SpeakerChangeListener listener,
            List<model.SpeakerInfo> ttsSpeakers,
            List<model.SpeakerInfo> audioSpeakers,
            String ttsDefaultSpeakerId,
            String audioDefaultSpeakerId,
            String listenModule,
            String bookId) {
        super(context, 4);
        setShowTitle(false);
        setShowBottomButton(false);
        setWindowBackground(new ColorDrawable(0));
        // The cap is the full display height in pixels, read once when the dialog is constructed.
        setMaxHeight(context.getResources().getDisplayMetrics().heightPixels);
        this.context = context;
        this.listener = listener;
        this.ttsSpeakers = ttsSpeakers;
        this.audioSpeakers = audioSpeakers;
        this.ttsDefaultSpeakerId = ttsDefaultSpeakerId;
        this.audioDefaultSpeakerId = audioDefaultSpeakerId;
        this.listenModule = listenModule;
        this.bookId = bookId;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        ChangeSpeakerView speakerChangedListener = new ChangeSpeakerView(context);
        speakerChangedListener.setSpeakerChangedListener(listener);

        // Closing and clicking a speaker both only dismiss the dialog; the chosen speaker is
        // reported through the listener set above.
        speakerChangedListener.setOnClickBtnListener(new ChangeSpeakerView.SpeakerClickListener() {
            @Override
            public void onClose() {
                dismiss();
            }

            @Override
            public void onSpeakerClick() {
                dismiss();
            }
        });
        speakerChangedListener.setAudioSpeakers(audioSpeakers);
        speakerChangedListener.setTtsSpeakers(ttsSpeakers);
        speakerChangedListener.setTtsDefaultSpeakerId(ttsDefaultSpeakerId);
        speakerChangedListener.setAudioDefaultSpeakerId(audioDefaultSpeakerId);
        speakerChangedListener.setListenModule(listenModule);
        speakerChangedListener.setBookId(bookId);
        // Called last, after every list, default id, module and book id has been set on the view.
        speakerChangedListener.refreshSpeakers();
        return speakerChangedListener;
    }
}
