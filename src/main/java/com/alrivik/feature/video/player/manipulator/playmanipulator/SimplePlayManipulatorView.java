package com.alrivik.feature.video.player.manipulator.playmanipulator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import message.MessageDispatcher;

/**
 * The control layer of the simple play mode: the whole picture is one tap target that pauses or
 * resumes playback, and a round button in the middle shows what the next tap does. Manipulator
 * shows it only while the display status is SimplePlay (it finds it by its view id).
 */
public class SimplePlayManipulatorView extends FrameLayout {

    /** Resumes playback when it is not playing. */
    static final int MSG_START = 10021;
    /** Pauses playback. */
    static final int MSG_PAUSE = 10053;

    private static final String ICON_PLAY = "\u25B6";
    private static final String ICON_PAUSE = "\u275A\u275A";

    private final MessageDispatcher messenger;
    private final TextView playButton;
    private boolean playing = true;

    public SimplePlayManipulatorView(Context context, MessageDispatcher messenger) {
        super(context);
        this.messenger = messenger;
        setId(ViewId.SIMPLE_PLAY_MANIPULATOR.getId());
        setVisibility(GONE);

        playButton = new TextView(context);
        playButton.setTextColor(0xFFFFFFFF);
        playButton.setGravity(Gravity.CENTER);
        playButton.setTextSize(18f);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x66000000);
        playButton.setBackground(circle);
        int size = ResourceUtil.dpToPx(48f);
        addView(playButton, new LayoutParams(size, size, Gravity.CENTER));
        updateButton();

        setOnClickListener(v -> toggle());
        playButton.setOnClickListener(v -> toggle());
    }

    private void toggle() {
        if (messenger == null) {
            return;
        }
        messenger.handleMessage(playing ? MSG_PAUSE : MSG_START, null, null);
        playing = !playing;
        updateButton();
    }

    /** Brings the button in line with the player when the mode is entered or playback changes. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        updateButton();
    }

    public boolean isPlaying() {
        return playing;
    }

    private void updateButton() {
        playButton.setText(playing ? ICON_PAUSE : ICON_PLAY);
        playButton.setContentDescription(playing ? "pause" : "play");
    }
}
