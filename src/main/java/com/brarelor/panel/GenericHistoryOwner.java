/*
 * Gives owners whose history uses undo records static helpers that pass undo and redo checks,
 * stepping, the dirty test and resource release on to HistoryOwner.HistoryOwnerOps. Each helper
 * first asks its own static hook whether it takes over the call. It uses the same key the shared
 * helper uses for that operation. Only when the hook declines does the shared logic run.
 */
package com.brarelor.panel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer;

import app.history.UndoRecord;

import org.jetbrains.annotations.NotNull;

/**
 * <p>🪜 通用历史能力 —— (UndoRecord)</p>
 *
 * <p>generic history helpers for undo-record based owners.</p>
 */
public interface GenericHistoryOwner<T extends DraftLayer.DraftLayerContent> extends HistoryOwner<UndoRecord> {

    /**
     * <p> 历史工具类 —— 兼容 UndoRecord </p>
     * <p> Generic history helpers using undo records </p>
     */
    final class GenericHistoryOps {

        /**
         * This hook serves these helpers alone and is separate from the hook in HistoryOwnerOps.
         * When it takes a call, the shared helper is never reached.
         */
        private static transient ISurgeon $surgeonFlag;

        public static <T extends DraftLayer.DraftLayerContent> boolean hasUndoEntries(@NotNull GenericHistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                // The hook's result is cast and unboxed, so a hook taking key 4 has to return a
                // non-null Boolean.
                return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{owner});
            }
            return HistoryOwner.HistoryOwnerOps.hasUndoEntries(owner);
        }

        public static <T extends DraftLayer.DraftLayerContent> boolean hasRedoEntries(@NotNull GenericHistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{owner});
            }
            return HistoryOwner.HistoryOwnerOps.hasRedoEntries(owner);
        }

        public static <T extends DraftLayer.DraftLayerContent> void stepForward(@NotNull GenericHistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{owner});
                return;
            }
            HistoryOwner.HistoryOwnerOps.stepForward(owner);
        }

        public static <T extends DraftLayer.DraftLayerContent> void stepBackward(@NotNull GenericHistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{owner});
                return;
            }
            HistoryOwner.HistoryOwnerOps.stepBackward(owner);
        }

        /**
         * Reports true when the owner is dirty or busy, as the shared helper decides.
         */
        public static <T extends DraftLayer.DraftLayerContent> boolean isDirty(@NotNull GenericHistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{owner});
            }
            return HistoryOwner.HistoryOwnerOps.isDirty(owner);
        }

        /**
         * Cancels the owner's coroutine scope through the shared helper, so coroutines still
         * running in it are cancelled.
         */
        public static <T extends DraftLayer.DraftLayerContent> void releaseResources(@NotNull GenericHistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{owner});
                return;
            }
            HistoryOwner.HistoryOwnerOps.releaseResources(owner);
        }
    }
}
