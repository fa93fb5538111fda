/*
 * Click listener that calls a two-argument Kotlin function with the same stored string in both
 * positions.
 */
package app.taltetia;

import android.view.View;

import com.alrivik.feature.video.player.view.taltetia.VideoSubtitlePanelAiView;

import kotlin.jvm.functions.Function2;

/**
 * 字符串点击监听器，两个回调参数均为同一字符串
 */
public final class SubtitleStringClickListener implements View.OnClickListener {
    public final Function2 action;
    public final String text;

    /**
     * A null text reaches both arguments as null; a null action throws when clicked.
     */
    public SubtitleStringClickListener(Function2 action, String text) {
        this.action = action;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoSubtitlePanelAiView.CLASS_INIT;
        this.action.invoke(this.text, this.text);
    }
}
