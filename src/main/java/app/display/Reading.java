/*
 * Models a reading as one of three variants. Value holds distanceCm and timestampNs, NoValue holds
 * only timestampNs, and Idle is a stateless singleton. Value and NoValue are immutable and compare
 * by their fields, so two readings with equal fields are equal and hash alike. On the fallback
 * path one variant never equals another, because each equals checks its own class. Every method
 * consults its class's hot-patch hook by method id before falling back.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Reading {
    final class NoValue implements Reading {
        // Hot-patch hook: when it supports a method id, the call is dispatched to the patch
        private static transient ISurgeon $surgeonFlag;
        /**
         * No getter exposes timestampNs; it takes part only in equals, hashCode and toString.
         */
        private final long timestampNs;

        @Override
        @NotNull
        public String toString() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
            }
            return "NoValue(timestampNs=" + this.timestampNs + ")";
        }

        @Override
        public int hashCode() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            // The >>> operator binds tighter than ^, so the high 32 bits are folded into the low
            // 32. For example, timestampNs 0x100000002 gives 0x100000003, which truncates to 3.
            return (int) (this.timestampNs ^ this.timestampNs >>> 32);
        }

        @Override
        public boolean equals(@Nullable Object other) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this, other});
            }
            // A Value with the same timestamp is not equal, since the instanceof check is for
            // NoValue.
            return this == other ? true : (other instanceof Reading.NoValue ? this.timestampNs == ((Reading.NoValue) other).timestampNs : false);
        }

        public NoValue(long timestampNs) {
            this.timestampNs = timestampNs;
        }
    }

    final class Value implements Reading {
        private static transient ISurgeon $surgeonFlag;
        private final int distanceCm;
        private final long timestampNs;

        public final int getDistanceCm() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                // The patch result is unboxed from Integer, so a null result would throw
                // NullPointerException.
                return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return this.distanceCm;
        }

        @Override
        @NotNull
        public String toString() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
            }
            return "Value(distanceCm=" + this.distanceCm + ", timestampNs=" + this.timestampNs + ")";
        }

        @Override
        public int hashCode() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                return (Integer) surgeon.surgeon$dispatch("7", new Object[]{this});
            }
            // The hash is distanceCm * 31 plus the folded timestamp. For example, distanceCm 5 and
            // timestampNs 3 give 158, and the int arithmetic wraps silently on overflow.
            int result = this.distanceCm;
            return (result) * 31 + (int) (this.timestampNs ^ this.timestampNs >>> 32);
        }

        @Override
        public boolean equals(@Nullable Object other) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "8")) {
                return (Boolean) surgeon.surgeon$dispatch("8", new Object[]{this, other});
            }
            if (this == other) {
                return true;
            } else if (!(other instanceof Reading.Value)) {
                return false;
            } else {
                Reading.Value value = (Reading.Value) other;
                // Distance is compared first, and timestamps are checked only when the distances
                // match.
                if (this.distanceCm != value.distanceCm) {
                    return false;
                } else {
                    return this.timestampNs == value.timestampNs;
                }
            }
        }

        /**
         * There are no range checks: any int distance and any long timestamp, including zero and
         * negatives, are stored as given.
         */
        public Value(int distanceCm, long timestampNs) {
            this.distanceCm = distanceCm;
            this.timestampNs = timestampNs;
        }
    }

    /**
     * Idle has no fields, so one shared INSTANCE suffices, yet equals still accepts any Idle
     * object.
     */
    public static final class Idle implements Reading {
        private static transient ISurgeon $surgeonFlag;
        @NotNull
        public static final Reading.Idle INSTANCE = new Reading.Idle();

        @Override
        @NotNull
        public String toString() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return "Idle";
        }

        @Override
        public int hashCode() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
            }
            return -1402799110;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, other});
            }
            return this == other ? true : other instanceof Reading.Idle;
        }
    }
}
