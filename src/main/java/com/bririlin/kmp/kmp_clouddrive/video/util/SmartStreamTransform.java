/*
 * Function1 that captures a SmartStream and a preferSmart flag at construction, then on each
 * invoke casts the argument to t_2 and returns SmartStreamUtil.fillStreamJson(smartStream,
 * preferSmart, arg).
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream;

import kotlinx.serialization.json.t_2;

import kotlin.jvm.functions.Function1;

public final class SmartStreamTransform implements Function1 {
   public final boolean preferSmart;
   public final SmartStream smartStream;

   public SmartStreamTransform(SmartStream smartStream, boolean preferSmart) {
      this.smartStream = smartStream;
      this.preferSmart = preferSmart;
   }

   @Override
   public final Object invoke(Object arg) {
      return SmartStreamUtil.fillStreamJson(this.smartStream, this.preferSmart, (t_2)arg);
   }
}
