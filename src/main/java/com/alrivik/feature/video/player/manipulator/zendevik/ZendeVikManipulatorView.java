package com.alrivik.feature.video.player.manipulator.zendevik;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.feature.video.player.view.BlockActionTipsView;

/**
 * The risk-block overlay of the player: when the playing video is flagged, an opaque cover hides
 * the picture and shows a tip with one action button. While shown it takes all touches, so the
 * controls under it cannot be used; hidden, it is GONE and takes nothing.
 */
public class ZendeVikManipulatorView extends FrameLayout {

    static final String TIPS_TEXT = "该视频可能存在风险，已暂停播放";
    static final String ACTION_TEXT = "继续播放";

    private final BlockActionTipsView tipsView;
    private boolean zendeVik;

    public ZendeVikManipulatorView(Context context) {
        super(context);
        setBackgroundColor(0xFF000000);
        // Swallow touches while the cover is up.
        setClickable(true);
        tipsView = new BlockActionTipsView(context);
        tipsView.setTipsText(TIPS_TEXT);
        tipsView.setActionText(ACTION_TEXT);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** The action button's listener. */
    public void setActionClickListener(View.OnClickListener listener) {
        tipsView.setActionListener(listener);
    }

    /** Shows the cover for a flagged video and hides it otherwise. */
    public void setZendeVik(boolean zendeVik) {
        this.zendeVik = zendeVik;
        setVisibility(zendeVik ? VISIBLE : GONE);
    }

    public boolean isZendeVik() {
        return zendeVik;
    }

    public void setTipsText(String text) {
        tipsView.setTipsText(text);
    }

    public void setActionText(String text) {
        tipsView.setActionText(text);
    }
}
