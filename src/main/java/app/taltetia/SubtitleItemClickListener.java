/*
 * Click listener that runs a stored no-argument callback and ignores the clicked view.
 */
package app.taltetia;

import android.view.View;

import com.alrivik.feature.video.player.view.taltetia.VideoSubtitlePanelAiItemView;

import kotlin.jvm.functions.Function0;

/**
 * 字幕项点击监听器
 */
public final class SubtitleItemClickListener implements View.OnClickListener {
    public final Function0 callback;

    public SubtitleItemClickListener(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoSubtitlePanelAiItemView.CLASS_INIT;
        // The field is copied to a local and null-checked, so a listener built with null does
        // nothing when clicked instead of throwing.
        Function0 function0 = this.callback;
        if (function0 != null) {
            function0.invoke();
        }
    }
}
