/*
 * Two-valued selection outcome modelled as an interface with two singleton implementations, Select
 * and DontSelect, which SelectionStateResolver returns. Each implementation gives fixed toString,
 * hashCode and equals results unless the ISurgeon hook supports the matching key, in which case
 * the dispatched value is returned.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SelectionState {
   /**
    * DontSelect has the implicit public constructor, so more instances can exist; equals below
    * treats every one of them as equal to INSTANCE.
    */
   public static final class DontSelect implements SelectionState {
      private static transient ISurgeon $surgeonFlag;
      @NotNull
      public static final SelectionState.DontSelect INSTANCE = new SelectionState.DontSelect();

      @Override
      @NotNull
      public String toString() {
         ISurgeon surgeon = $surgeonFlag;
         return InstrumentAPI.support(surgeon, "1") ? (String)surgeon.surgeon$dispatch("1", new Object[]{this}) : "DontSelect";
      }

      @Override
      public int hashCode() {
         ISurgeon surgeon = $surgeonFlag;
         // A fixed constant keeps hashCode consistent with the type-based equals, since all
         // DontSelect objects must hash alike.
         return InstrumentAPI.support(surgeon, "2") ? ((Number)surgeon.surgeon$dispatch("2", new Object[]{this})).intValue() : 1016666246;
      }

      @Override
      public boolean equals(@Nullable Object other) {
         ISurgeon surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "3")) {
            return ((Boolean)surgeon.surgeon$dispatch("3", new Object[]{this, other})).booleanValue();
         } else if (this == other) {
            return true;
         } else {
            // Null or any non-DontSelect object gives false; instanceof is false for null.
            return !(other instanceof SelectionState.DontSelect) ? false : true;
         }
      }
   }

   /**
    * Mirror of DontSelect with its own name and hash constant; a Select never equals a DontSelect
    * because each equals checks its own type.
    */
   public static final class Select implements SelectionState {
      private static transient ISurgeon $surgeonFlag;
      @NotNull
      public static final SelectionState.Select INSTANCE = new SelectionState.Select();

      @Override
      @NotNull
      public String toString() {
         ISurgeon surgeon = $surgeonFlag;
         return InstrumentAPI.support(surgeon, "1") ? (String)surgeon.surgeon$dispatch("1", new Object[]{this}) : "Select";
      }

      @Override
      public int hashCode() {
         ISurgeon surgeon = $surgeonFlag;
         return InstrumentAPI.support(surgeon, "2") ? ((Number)surgeon.surgeon$dispatch("2", new Object[]{this})).intValue() : -446173675;
      }

      @Override
      public boolean equals(@Nullable Object other) {
         ISurgeon surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "3")) {
            return ((Boolean)surgeon.surgeon$dispatch("3", new Object[]{this, other})).booleanValue();
         } else if (this == other) {
            return true;
         } else {
            return !(other instanceof SelectionState.Select) ? false : true;
         }
      }
   }
}
