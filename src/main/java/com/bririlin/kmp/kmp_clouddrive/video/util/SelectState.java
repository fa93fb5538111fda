/*
 * Defines a two-value state, Select or DontSelect, each exposed as a singleton INSTANCE, and
 * SelectStateResolver returns one of them. Both classes first offer equals, hashCode and toString
 * to an optional static ISurgeon hook, keyed "3", "2" and "1". Each method falls back to its own
 * built-in result when InstrumentAPI.support reports no handler for that key.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SelectState {

    public static final class DontSelect implements SelectState {
        private static transient ISurgeon $surgeonFlag;

        @NotNull
        public static final DontSelect INSTANCE = new DontSelect();

        @Override
        public boolean equals(@Nullable Object obj) {
            ISurgeon iSurgeon = $surgeonFlag;
            // When the hook handles key "3", its Boolean result replaces the identity and type
            // checks below.
            if (InstrumentAPI.support(iSurgeon, "3")) {
                return ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[]{this, obj})).booleanValue();
            }
            if (this == obj) {
                return true;
            }
            // Any DontSelect instance is equal, not just INSTANCE, so a second instance would
            // still compare equal.
            return !(obj instanceof DontSelect) ? false : true;
        }

        @Override
        public int hashCode() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2")) {
                return ((Integer) iSurgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
            }
            // Fixed constant, consistent with equals because every DontSelect is equal to every
            // other.
            return 1016666246;
        }

        @Override
        @NotNull
        public String toString() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
            }
            // Fallback text when the hook does not handle key "1".
            return "DontSelect";
        }
    }

    public static final class Select implements SelectState {
        private static transient ISurgeon $surgeonFlag;

        @NotNull
        public static final Select INSTANCE = new Select();

        @Override
        public boolean equals(@Nullable Object obj) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "3")) {
                return ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[]{this, obj})).booleanValue();
            }
            if (this == obj) {
                return true;
            }
            // Same rule as DontSelect: any Select instance is equal, and a Select never equals a
            // DontSelect.
            return !(obj instanceof Select) ? false : true;
        }

        @Override
        public int hashCode() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2")) {
                return ((Integer) iSurgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
            }
            // Differs from the DontSelect constant, so the two states do not share a hash.
            return -446173675;
        }

        @Override
        @NotNull
        public String toString() {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return "Select";
        }
    }
}
