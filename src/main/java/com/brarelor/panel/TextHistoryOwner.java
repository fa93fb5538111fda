/*
 * Narrows HistoryOwner to text history records and offers five static helpers, covering undo and
 * redo checks, stepping and resource release. Each defers to HistoryOwner.HistoryOwnerOps unless
 * this class's own hook takes the call under the same key the shared helper uses. There is no
 * dirty helper, so callers use HistoryOwnerOps.isDirty, which also counts a busy owner as dirty.
 */
package com.brarelor.panel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord;

import org.jetbrains.annotations.NotNull;

/**
 * <p>🪜 文本历史能力 —— (EditorHistoryTextRecord)</p>
 *
 * <p>convenience helpers when the owner works with text-based undo records.</p>
 */
public interface TextHistoryOwner extends HistoryOwner<EditorHistoryTextRecord> {

    /**
     * <p> 历史工具类 —— 兼容 EditorHistoryTextRecord </p>
     * <p> History helpers for text editors </p>
     */
    final class TextHistoryOps {

        /**
         * This hook is separate from the shared hook, so a takeover here skips HistoryOwnerOps
         * entirely.
         */
        private static transient ISurgeon $surgeonFlag;

        public static boolean hasUndoEntries(@NotNull TextHistoryOwner owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                // The hook's answer is unboxed, so it must be a non-null Boolean.
                return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{owner});
            }
            return HistoryOwner.HistoryOwnerOps.hasUndoEntries(owner);
        }

        public static boolean hasRedoEntries(@NotNull TextHistoryOwner owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{owner});
            }
            return HistoryOwner.HistoryOwnerOps.hasRedoEntries(owner);
        }

        public static void releaseResources(@NotNull TextHistoryOwner owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{owner});
                return;
            }
            // Only the coroutine scope is cancelled; the session and recorder are left as they
            // are.
            HistoryOwner.HistoryOwnerOps.releaseResources(owner);
        }

        public static void stepForward(@NotNull TextHistoryOwner owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{owner});
                return;
            }
            HistoryOwner.HistoryOwnerOps.stepForward(owner);
        }

        /**
         * Through the shared helper, undoes the session, if any, before the recorder.
         */
        public static void stepBackward(@NotNull TextHistoryOwner owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{owner});
                return;
            }
            HistoryOwner.HistoryOwnerOps.stepBackward(owner);
        }
    }
}
