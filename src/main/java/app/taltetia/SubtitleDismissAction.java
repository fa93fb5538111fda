/*
 * Kotlin Function0 that, on each invoke, passes Boolean.FALSE to its stored callback, discards
 * that result, and returns Unit.INSTANCE, the value Kotlin expects from a Unit-returning function.
 */
package app.taltetia;

import com.alrivik.feature.video.player.view.taltetia.VideoSubtitlePanelAiView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

/**
 * 执行时以 false 回调
 */
public final class SubtitleDismissAction implements Function0 {
    public final Function1 callback;

    public SubtitleDismissAction(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        int i = VideoSubtitlePanelAiView.CLASS_INIT;
        this.callback.invoke(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
