package com.talvovex.wellevex2.voice;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import app.ai.voice.VoiceInputListener;
import app.ai.voice.VoiceSearchTouchListener;
import util.DimenUtil;

/**
 * The panel's voice input bar: a "hold to talk" area, whose long press starts voice input through
 * the listener, and a keyboard icon the tab widget uses to switch back to typing.
 */
public class WelleVexVoiceView extends FrameLayout {

    private final TextView talkView;
    private final ImageView kbImageView;
    private final VoiceSearchTouchListener touchHelper = new VoiceSearchTouchListener();

    public WelleVexVoiceView(Context context) {
        super(context);
        talkView = new TextView(context);
        talkView.setText("按住 说话");
        talkView.setGravity(Gravity.CENTER);
        talkView.setTextSize(16f);
        addView(talkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        kbImageView = new ImageView(context);
        int iconSize = DimenUtil.dpToPx(24.0F);
        LayoutParams kbParams = new LayoutParams(iconSize, iconSize);
        kbParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        kbParams.leftMargin = DimenUtil.dpToPx(16.0F);
        addView(kbImageView, kbParams);

        touchHelper.bindTouchView(talkView, true);
        applyTheme();
    }

    public ImageView getKbImageView() {
        return kbImageView;
    }

    /** The long press on the talk area goes to this listener. */
    public void setListener(VoiceInputListener listener) {
        touchHelper.setCallback(listener);
    }

    public void applyTheme() {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DimenUtil.dpToPx(12.0F));
        bg.setColor(ResourceUtil.getColor("OnPage_Bg_Grey1"));
        setBackground(bg);
        talkView.setTextColor(ResourceUtil.getColor("Text_Black"));
        kbImageView.setImageDrawable(ResourceUtil.getDrawable("chat_native_ai_bar_keyboard.png"));
    }
}
