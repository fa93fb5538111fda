/*
 * Round button that stacks a send icon and a voice icon of equal size and shows one of them
 * according to a state value: 0 shows send, and 1 shows voice and enables the button. Enabled,
 * clickable and selected change together, and selection sets the alpha.
 */
package com.talvovex.wellevex2.tab.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class WelleVex2SendBtn extends FrameLayout {

    private static final int PADDING = DimenUtil.dpToPx(8.0F);
    /**
     * Icon of 24dp plus 8dp padding on each side, giving a 40dp square.
     */
    private static final int SIZE = DimenUtil.dpToPx(24.0F) + PADDING * 2;
    private ImageView sendIcon;
    private ImageView voiceIcon;
    private int state = 0;

    public WelleVex2SendBtn(@NonNull Context context) {
        super(context);

        sendIcon = new ImageView(this.getContext());
        this.addView(sendIcon, new FrameLayout.LayoutParams(SIZE, SIZE));

        voiceIcon = new ImageView(this.getContext());
        this.addView(voiceIcon, new LayoutParams(SIZE, SIZE));
        setState(0);
    }

    /**
     * State 1 also enables the button, while state 0 leaves enablement as it is. Any other value
     * is stored without changing either icon's visibility.
     */
    private void setState(int newState) {
        this.state = newState;
        switch (newState) {
            case 0:
                sendIcon.setVisibility(VISIBLE);
                voiceIcon.setVisibility(GONE);
                break;
            case 1:
                sendIcon.setVisibility(GONE);
                voiceIcon.setVisibility(VISIBLE);
                setEnabled(true);
                break;
        }
    }

    public void applyStyle() {
        // The corner radius is half of SIZE, so the 40dp white background is drawn as a circle.
        sendIcon.setBackground(ResourceUtil.getRoundRectDrawable(0, PADDING * 2 + DimenUtil.dpToPx(4.0F), Color.WHITE, SIZE / 2.0f));
        sendIcon.setImageDrawable(
                ResourceUtil.getTintedDrawable(R.drawable.as_ai_gen_send_btn, "Qwen_Purple"));
        voiceIcon.setImageDrawable(
                ResourceUtil.getTintedDrawable(R.drawable.as_ai_gen_voice, "Default_Black100"));
        sendIcon.setPadding(PADDING, PADDING, PADDING, PADDING);
        voiceIcon.setPadding(PADDING, PADDING, PADDING, PADDING);
    }

    public void updateState(int newState) {
        // A repeat of the current state is ignored, so setState and its enabling side effect run
        // only on a real change.
        if (this.state == newState) {
            return;
        }
        setState(newState);
    }

    public View getSendBtn() {
        return sendIcon;
    }

    public int getState() {
        return state;
    }

    public View getVoiceBtn() {
        return voiceIcon;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also makes the button unclickable and unselected, which fades it to 10% alpha.
        // Enabling restores full opacity.
        super.setEnabled(enabled);
        setClickable(enabled);
        setSelected(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 1f : 0.1f);
    }
}
