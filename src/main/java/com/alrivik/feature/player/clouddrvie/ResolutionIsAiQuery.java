/*
 * Query over a player-item store: invoke reads the current state value, casts it to
 * CloudPlayerItemState and reports whether its current resolution is an AI one.
 */
package com.alrivik.feature.player.clouddrvie;

import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution;

import kotlin.jvm.functions.Function0;

/**
 * 判断当前分辨率是否为 AI 分辨率的状态查询
 * <p/>
 * 通过检查播放器状态中的当前分辨率是否为 AI 分辨率来返回布尔值。
 */
public final class ResolutionIsAiQuery implements Function0 {
    public final Store store;

    public ResolutionIsAiQuery(final Store store) {
        this.store = store;
    }

    @Override
    public final Object invoke() {
        Resolution currentResolution = ((CloudPlayerItemState) this.store.getState().getValue()).getCurrentResolution();
        // A null current resolution counts as not AI, so the query returns false instead of
        // throwing.
        return currentResolution != null && currentResolution.isAI();
    }
}
