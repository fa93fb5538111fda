/*
 * Narrows HistoryOwner to HistoryCommand events and offers four static helpers, for undo and redo
 * checks and for stepping. Each defers to HistoryOwner.HistoryOwnerOps unless this class's own
 * hook takes the call under the same key. There is no dirty or release helper here, so callers use
 * HistoryOwnerOps directly for those.
 */
package com.brarelor.panel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.history.HistoryCommand;

import org.jetbrains.annotations.NotNull;

/**
 * <p>🪜 历史能力 —— (LegacyRecord)</p>
 *
 * <p>history helpers when LegacyRecord records are involved</p>
 */
public interface LegacyHistoryOwner extends HistoryOwner<HistoryCommand> {

    /**
     * <p> 历史工具类 —— 兼容 LegacyRecord </p>
     * <p> History helpers for LegacyRecord owners </p>
     */
    final class LegacyHistoryOps {

        /**
         * This hook is separate from the shared helper's hook; when this one takes a call,
         * HistoryOwnerOps is not reached.
         */
        private static transient ISurgeon $surgeonFlag;

        public static boolean hasUndoEntries(@NotNull LegacyHistoryOwner owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{owner});
            }
            return HistoryOwner.HistoryOwnerOps.hasUndoEntries(owner);
        }

        public static boolean hasRedoEntries(@NotNull LegacyHistoryOwner owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{owner});
            }
            return HistoryOwner.HistoryOwnerOps.hasRedoEntries(owner);
        }

        /**
         * Through the shared helper, redoes the session if there is one and then the owner's
         * recorder.
         */
        public static void stepForward(@NotNull LegacyHistoryOwner owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{owner});
                return;
            }
            HistoryOwner.HistoryOwnerOps.stepForward(owner);
        }

        public static void stepBackward(@NotNull LegacyHistoryOwner owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{owner});
                return;
            }
            HistoryOwner.HistoryOwnerOps.stepBackward(owner);
        }
    }
}
