package app.taltetia;

import com.alrivik.feature.video.player.view.taltetia.VideoSubtitlePanelAiView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.function.k_2;

/**
 * 执行时以 false 回调
 */
public final class SubtitleDismissAction implements Function0 {
    public final k_2 callback;

    public SubtitleDismissAction(k_2 callback) {
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        int i = VideoSubtitlePanelAiView.CLASS_INIT;
        // callback must be non-null. Its result is dropped and Unit is returned instead.
        this.callback.invoke(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
