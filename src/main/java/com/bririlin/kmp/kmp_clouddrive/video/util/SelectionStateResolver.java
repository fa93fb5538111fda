/*
 * Chooses Select or DontSelect from CloudVideoConfig's effective new-user days and
 * ChatEntryManager's first and last entry times.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.Clock;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class SelectionStateResolver {
   private static transient ISurgeon $surgeonFlag;
   @NotNull
   public static final SelectionStateResolver INSTANCE = new SelectionStateResolver();

   /**
    * Bit 1 of the mask marks an omitted nowMs, which is read from Clock before the ISurgeon check,
    * so the hook also sees the filled-in time.
    */
   public static SelectionState selectionStateAt$default(SelectionStateResolver resolver, long nowMs, int mask, Object marker) {
      if ((mask & 1) != 0) {
         nowMs = Clock.getInstance().now();
      }

      ISurgeon surgeon = $surgeonFlag;
      SelectionState state;
      if (InstrumentAPI.support(surgeon, "1")) {
         state = (SelectionState)surgeon.surgeon$dispatch("1", new Object[]{resolver, nowMs});
      } else {
         int days = CloudVideoConfig.shared.getEffectiveNewUserDays();
         if (days <= 0) {
            state = SelectionState.Select.INSTANCE;
         } else {
            ChatEntryManager entryManager = ChatEntryManager.INSTANCE;
            long firstEntryTime = entryManager.getFirstEntryTime();
            // Whole days elapsed since the first entry, never negative.
            long dayFromFirst = RangesKt.coerceAtLeast(nowMs - firstEntryTime, 0L) / 86400000L;
            // Example: days 3 and first entry 2.5 days before nowMs gives dayFromFirst 2, so
            // DontSelect; a first entry in the future counts as day 0.
            if (dayFromFirst < (long)days) {
               state = SelectionState.DontSelect.INSTANCE;
            } else {
               // Past the window, Select only when the last entry time is not after the first one.
               if (entryManager.getLastEntryTime() <= firstEntryTime) {
                  state = SelectionState.Select.INSTANCE;
               } else {
                  state = SelectionState.DontSelect.INSTANCE;
               }
            }
         }
      }

      return state;
   }
}
