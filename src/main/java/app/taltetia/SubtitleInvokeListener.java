/*
 * Click listener that calls a two-argument Kotlin function with the two strings fixed at
 * construction, always in the same order. The clicked view is ignored.
 */
package app.taltetia;

import android.view.View;

import com.alrivik.feature.video.player.view.taltetia.VideoSubtitlePanelAiView;

import kotlin.jvm.functions.Function2;

/**
 * 点击时以两个字符串参数回调
 */
public final class SubtitleInvokeListener implements View.OnClickListener {
    public final Function2 action;
    public final String firstArg;
    public final String secondArg;

    /**
     * Either string may be null and is passed through as given; a null action throws when clicked.
     */
    public SubtitleInvokeListener(Function2 action, String firstArg, String secondArg) {
        this.action = action;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoSubtitlePanelAiView.CLASS_INIT;
        this.action.invoke(this.firstArg, this.secondArg);
    }
}
