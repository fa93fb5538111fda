/*
 * Middleware that begins AI highlight loading for a player item. After the instrumentation hook it
 * ends with Unit when the setting is off or the store is not a CloudPlayerItemStore. Otherwise it
 * builds an AIHighlightGenerationController over that store and runs its load. A suspension from
 * load is passed up unchanged, so the coroutine can be resumed later.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.kmp_base.mvi.Middleware;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import cloudplayer.state.CloudPlayerItemStore;

/**
 * 功能开启且 store 为 [CloudPlayerItemStore] 时，启动 AI 高光生成。
 */
public final class HighlightGenerationStartEffect implements Middleware<CloudPlayerItemState> {
    /**
     * Instrumentation hook; when InstrumentAPI.support accepts it for id "1", the call goes to the
     * hook with this, store and continuation, and the body below is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    @Override
    @Nullable
    public Object call(@NotNull Store<CloudPlayerItemState> store, @NotNull Continuation<? super Unit> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, store, continuation});
        }
        // Checked before anything else so no controller is created while the setting is off.
        if (!PlayerSettings.INSTANCE.isAiHighlightEnabled()) {
            return Unit.INSTANCE;
        }
        CloudPlayerItemStore itemStore;
        // Only the concrete CloudPlayerItemStore can be given to the controller; any other Store
        // implementation makes this effect a no-op.
        if (store instanceof CloudPlayerItemStore) {
            itemStore = (CloudPlayerItemStore) store;
        } else {
            itemStore = null;
        }
        if (itemStore == null) {
            return Unit.INSTANCE;
        }
        // A new controller is built on every call, so nothing from an earlier call's controller
        // carries over.
        Object result = new AIHighlightGenerationController(itemStore).load(continuation);
        // COROUTINE_SUSPENDED must go back as is; turning it into Unit would report completion
        // before load has finished. Any other value from load is replaced by Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
