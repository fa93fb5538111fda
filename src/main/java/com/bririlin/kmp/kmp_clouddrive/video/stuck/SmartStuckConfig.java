/*
 * Singleton that reads smart-stuck tuning values from CMSServiceUtil, passing built-in defaults,
 * unless the ISurgeon hook takes over the key.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stuck;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.cms.CMSServiceUtil;

import org.jetbrains.annotations.NotNull;

public final class SmartStuckConfig {
   private static transient ISurgeon $surgeonFlag;
   @NotNull
   public static final SmartStuckConfig INSTANCE = new SmartStuckConfig();

   private SmartStuckConfig() {
   }

   /**
    * Nothing is cached, so a changed CMS value applies on the next call; the default passed is
    * 8000.
    */
   public final long bufferDurationMs() {
      ISurgeon surgeon = $surgeonFlag;
      return InstrumentAPI.support(surgeon, "1") ? (Long)surgeon.surgeon$dispatch("1", new Object[]{this}) : CMSServiceUtil.Companion.getParamLong("cms_video_smart_stuck_buffer_duration_ms", 8000L);
   }

   /**
    * Default 2 is passed along when reading the per-day limit key.
    */
   public final int maxStuckPerDay() {
      ISurgeon surgeon = $surgeonFlag;
      return InstrumentAPI.support(surgeon, "2") ? (Integer)surgeon.surgeon$dispatch("2", new Object[]{this}) : CMSServiceUtil.Companion.getParamInt("cms_video_smart_stuck_max_per_day", 2);
   }
}
