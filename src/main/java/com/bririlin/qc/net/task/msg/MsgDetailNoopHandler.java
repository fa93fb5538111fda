/*
 * Callback that accepts a message detail response, ignores it, and returns Kotlin's Unit.
 */
package com.bririlin.qc.net.task.msg;

import functional.Callback2;

import kotlin.Unit;

public final class MsgDetailNoopHandler implements Callback2<MsgDetailResponse, Unit> {

    @Override
    public Unit invoke(MsgDetailResponse msgDetailResponse) {
        return Unit.INSTANCE;
    }
}
