/*
 * Declares a second blocking-state type with the same three singleton variants, Idle, Blocked and
 * Unblocked, kept apart from BlockState2. On the fallback path a BlockStatus variant is not equal
 * to the BlockState2 variant of the same name, so a set holding BlockStatus.Idle does not contain
 * BlockState2.Idle. Each variant routes toString, hashCode and equals through its own class's
 * hot-patch hook before using a fixed fallback.
 */
package app.display;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BlockStatus {

    public static final class Idle implements BlockStatus {
        // Hot-patch hook: when it supports a method id, the call is dispatched to the patch
        private static transient ISurgeon $surgeonFlag;

        @NotNull
        public static final BlockStatus.Idle INSTANCE = new BlockStatus.Idle();

        @Override
        @NotNull
        public String toString() {
            // Copying the static hook into a local lets one read serve both the support check and
            // the dispatch.
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                // The patch result is cast to String, so a patch returning another type would
                // throw ClassCastException here.
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return "Idle";
        }

        @Override
        public int hashCode() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                // The dispatch result is cast to Integer and unboxed, so a null result from the
                // patch would throw NullPointerException.
                return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
            }
            // The constant needs no instance state: all Idle objects are equal, so they must share
            // one hash.
            return 1882381205;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, other});
            }
            // instanceof makes any Idle object equal, not just INSTANCE, and returns false for
            // null or for other classes.
            return this == other ? true : other instanceof BlockStatus.Idle;
        }
    }


    /**
     * Blocked and Unblocked repeat Idle's pattern, and each has a separate hook field, so patching
     * one variant's methods leaves the others untouched.
     */
    public static final class Blocked implements BlockStatus {
        private static transient ISurgeon $surgeonFlag;

        @NotNull
        public static final BlockStatus.Blocked INSTANCE = new BlockStatus.Blocked();

        @Override
        @NotNull
        public String toString() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return "Blocked";
        }

        @Override
        public int hashCode() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
            }
            return 1239753355;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                // The patch receives both this and the compared object, in that order.
                return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, other});
            }
            return this == other ? true : other instanceof BlockStatus.Blocked;
        }
    }

    public static final class Unblocked implements BlockStatus {
        private static transient ISurgeon $surgeonFlag;

        @NotNull
        public static final BlockStatus.Unblocked INSTANCE = new BlockStatus.Unblocked();

        @Override
        @NotNull
        public String toString() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
            }
            return "Unblocked";
        }

        @Override
        public int hashCode() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (Integer) surgeon.surgeon$dispatch("2", new Object[]{this});
            }
            return -1780516334;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this, other});
            }
            return this == other ? true : other instanceof BlockStatus.Unblocked;
        }
    }
}
