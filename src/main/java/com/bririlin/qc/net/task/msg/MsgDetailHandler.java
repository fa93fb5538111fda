/*
 * Function1 callback taking a MsgDetailResponse and returning Unit; the cast fails for a non-null
 * argument of another type.
 */
package com.bririlin.qc.net.task.msg;

import kotlin.Unit;

import app.function.Function1;

public final class MsgDetailHandler implements Function1 {
  @Override
  public final Object invoke(Object obj) {
    MsgDetailResponse msgDetailResponse = (MsgDetailResponse) obj;
    return Unit.INSTANCE;
  }
}
