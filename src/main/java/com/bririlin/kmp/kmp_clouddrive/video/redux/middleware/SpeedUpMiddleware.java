/*
 * Records one speed sample for a playing item. It adds the sample to the before-speed-up totals or
 * the while-speed-up totals depending on SpeedUpStatus. It then writes the updated SpeedUpState
 * back to the store through a PlayerItemPatch.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.kmp_base.mvi.Middleware;
import com.bririlin.kmp.base.kmp_base.mvi.Store;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState;
import com.bririlin.kmp.kmp_clouddrive.video.SpeedUpState;
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.player.reducers.PlayerItemPatch;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SpeedUpMiddleware implements Middleware<CloudPlayerItemState> {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The speed sample for this call; it is also stored as the latest amount in SpeedUpState.
     */
    private final int amount;

    public SpeedUpMiddleware(int amount) {
        this.amount = amount;
    }

    @Nullable
    @Override
    public Object call(@NotNull Store<CloudPlayerItemState> store, @NotNull Continuation<? super Unit> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon.surgeon$dispatch("2", new Object[]{this, store, continuation});
        }
        // Read current state snapshot
        SpeedUpStatus speedUpStatus = store.getStateFlow().getValue().getSpeedUpStatus();
        // The four running totals; each call adds to at most one sum-and-count pair.
        long totalSpeedBeforeSpeedUp = store.getStateFlow().getValue().getSpeedUpState().getTotalSpeedBeforeSpeedUp();
        long totalSpeedCountBeforeSpeedUp = store.getStateFlow().getValue().getSpeedUpState().getTotalSpeedCountBeforeSpeedUp();
        long totalSpeedWhenSpeedUp = store.getStateFlow().getValue().getSpeedUpState().getTotalSpeedWhenSpeedUp();
        long totalSpeedCountWhenSpeedUp = store.getStateFlow().getValue().getSpeedUpState().getTotalSpeedCountWhenSpeedUp();

        long newBeforeSpeed = totalSpeedBeforeSpeedUp;
        long newBeforeCount = totalSpeedCountBeforeSpeedUp;
        long newWhenSpeed = totalSpeedWhenSpeedUp;
        long newWhenCount = totalSpeedCountWhenSpeedUp;

        // Example: in INIT with before-totals 500 and 2, amount 300 gives 800 and 3, while the
        // while-totals stay unchanged. Any status other than INIT, EXP_ING or SVIP_SPEED_ING
        // leaves all totals as they were, but the amount is still written.
        if (speedUpStatus == SpeedUpStatus.INIT) {
            // Accumulate before-speed-up stats
            newBeforeSpeed = totalSpeedBeforeSpeedUp + (long) amount;
            newBeforeCount = totalSpeedCountBeforeSpeedUp + 1L;
        } else if (speedUpStatus == SpeedUpStatus.EXP_ING || speedUpStatus == SpeedUpStatus.SVIP_SPEED_ING) {
            // Accumulate when-speed-up stats
            newWhenSpeed = totalSpeedWhenSpeedUp + (long) amount;
            newWhenCount = totalSpeedCountWhenSpeedUp + 1L;
        }

        // The copy starts from a fresh read of the state and takes amount plus the four recomputed
        // totals.
        SpeedUpState updatedStats = SpeedUpState.copy$default(
            store.getStateFlow().getValue().getSpeedUpState(),
            amount,
            0,
            newBeforeSpeed,
            newBeforeCount,
            newWhenSpeed,
            newWhenCount,
            2,
            null
        );

        // The patch fills only the SpeedUpState position, so no other item field is touched.
        store.dispatch(new PlayerItemPatch(
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null,
            updatedStats,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null,
            -2097153,
            -1,
            255,
            null
        ));
        return Unit.INSTANCE;
    }
}
