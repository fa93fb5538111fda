/*
 * Click listener that hides the stored RealtimeSubtitleTipView by setting it GONE, which also
 * frees its layout space. The clicked view itself is not changed.
 */
package app.taltetia;

import android.view.View;

import com.alrivik.feature.video.player.view.taltetia.RealtimeSubtitleTipView;

/**
 * 点击后隐藏字幕提示框
 */
public final class SubtitleTipDismissListener implements View.OnClickListener {
    public final RealtimeSubtitleTipView tipView;

    public SubtitleTipDismissListener(RealtimeSubtitleTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public final void onClick(View view) {
        int i = RealtimeSubtitleTipView.CLASS_INIT;
        tipView.setVisibility(View.GONE);
    }
}
