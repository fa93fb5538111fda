/*
 * Click listener that passes Boolean.TRUE to its stored callback and discards the result. The
 * clicked view is ignored, and a null callback throws when clicked.
 */
package app.taltetia;

import android.view.View;

import com.alrivik.feature.video.player.view.taltetia.VideoSubtitlePanelAiView;

import kotlin.jvm.functions.Function1;

/**
 * 点击时以 true 回调
 */
public final class SubtitleEnableListener implements View.OnClickListener {
    public final Function1 callback;

    public SubtitleEnableListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoSubtitlePanelAiView.CLASS_INIT;
        this.callback.invoke(Boolean.TRUE);
    }
}
