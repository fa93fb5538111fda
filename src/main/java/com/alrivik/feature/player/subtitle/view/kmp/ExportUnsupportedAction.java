/*
 * When invoked, posts a short toast effect to the given player store saying AI subtitles cannot be
 * exported for the current video, then returns Unit.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent;
import com.bririlin.kmp.kmp_clouddrive.video.PlayerToastDuration;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExportUnsupportedAction implements Function0 {
    public final Store store;

    public ExportUnsupportedAction(Store store) {
        this.store = store;
    }

    @Override
    public final Object invoke() {
        this.store.postEffect(new PlayerIntent.OnShowToast("当前视频暂不支持导出AI字幕", PlayerToastDuration.SHORT));
        return Unit.INSTANCE;
    }
}
