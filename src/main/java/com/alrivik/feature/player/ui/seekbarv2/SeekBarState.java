/*
 * Seek bar states as singleton objects. Off and SegmentsOnly implement SeekBarState directly,
 * while Idle and Seeking sit under ActiveSeekBarState. Each class has one INSTANCE and implements
 * equals by type, so any two objects of the same class compare equal. Each class has a fixed hash
 * and a toString that returns its simple name.
 */
package com.alrivik.feature.player.ui.seekbarv2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SeekBarState {

    /**
     * Groups Idle and Seeking under one type, so a single instanceof check matches either of them.
     */
    interface ActiveSeekBarState extends SeekBarState {

        final class Idle implements SeekBarState.ActiveSeekBarState {
            @NotNull
            public static final SeekBarState.ActiveSeekBarState.Idle INSTANCE = new SeekBarState.ActiveSeekBarState.Idle();

            /**
             * Equality is by class, not identity, so a separately constructed Idle still equals
             * INSTANCE.
             */
            @Override
            public boolean equals(@Nullable Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof SeekBarState.ActiveSeekBarState.Idle)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                // A constant is consistent with equals because all Idle objects are equal; it only
                // has to stay the same for every instance.
                return -1181102070;
            }

            @Override
            @NotNull
            public String toString() {
                return "Idle";
            }
        }

        /**
         * Other active state, built on the same singleton and type-equality pattern as Idle.
         */
        final class Seeking implements SeekBarState.ActiveSeekBarState {
            @NotNull
            public static final SeekBarState.ActiveSeekBarState.Seeking INSTANCE = new SeekBarState.ActiveSeekBarState.Seeking();

            @Override
            public boolean equals(@Nullable Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof SeekBarState.ActiveSeekBarState.Seeking)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return -1532128652;
            }

            @Override
            @NotNull
            public String toString() {
                return "Seeking";
            }
        }
    }

    /**
     * Lies outside the active group, so an instanceof ActiveSeekBarState check is false for it.
     */
    final class Off implements SeekBarState {
        @NotNull
        public static final SeekBarState.Off INSTANCE = new SeekBarState.Off();

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SeekBarState.Off)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 532897957;
        }

        @Override
        @NotNull
        public String toString() {
            return "Off";
        }
    }

    /**
     * Also outside the active group, so an instanceof ActiveSeekBarState check is false for it as
     * well.
     */
    final class SegmentsOnly implements SeekBarState {
        @NotNull
        public static final SeekBarState.SegmentsOnly INSTANCE = new SeekBarState.SegmentsOnly();

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SeekBarState.SegmentsOnly)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 199070966;
        }

        @Override
        @NotNull
        public String toString() {
            return "SegmentsOnly";
        }
    }
}
