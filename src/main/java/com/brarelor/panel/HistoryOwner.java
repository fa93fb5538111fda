/*
 * Defines what a panel history owner must expose: dirty and busy flags, a coroutine scope, an
 * op-description recorder and an optional editor session. HistoryOwnerOps builds the undo and redo
 * logic on top of these. Whether undo or redo is possible is read only from the session. Stepping
 * moves the session and then the recorder, so the two advance together. The default canUndo and
 * canRedo, and the helpers of the typed owner interfaces when no hook takes over, all route to
 * these shared helpers.
 */
package com.brarelor.panel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import app.history.EditorSession;
import app.history.HistoryEvent2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>🪜 历史能力契约 —— 面板撤销/重做能力聚合</p>
 *
 * <p>provide undo/redo for panel history adapters.</p>
 */
public interface HistoryOwner<T extends HistoryEvent2> {

    /**
     * This is only the owner's own flag; HistoryOwnerOps.isDirty also treats a busy owner as
     * dirty.
     */
    boolean isDirty();

    /**
     * <p>当前协程作用域。</p>
     */
    @NotNull
    CoroutineScope getScope();

    boolean isBusy();

    /**
     * <p>历史记录栈。</p>
     */
    @NotNull
    OpDesRecorder getHistoryStack();

    /**
     * <p>当前编辑会话。</p>
     */
    @Nullable
    EditorSession<T> getCurrentRecord();

    default boolean canUndo() {
        // Goes through the helper, so a hook on key 4 in HistoryOwnerOps changes this answer too.
        return HistoryOwnerOps.hasUndoEntries(this);
    }

    default boolean canRedo() {
        return HistoryOwnerOps.hasRedoEntries(this);
    }

    /**
     * <p> 历史工具类 —— 通用能力实现 </p>
     * <p> History helpers shared by all owners </p>
     */
    final class HistoryOwnerOps {

        private static transient ISurgeon $surgeonFlag;

        public static <T extends HistoryEvent2> boolean hasUndoEntries(@NotNull HistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{owner});
            }
            EditorSession<T> session = owner.getCurrentRecord();
            // No session means nothing to undo, so this is false rather than an error.
            return session != null && session.canUndo();
        }

        public static <T extends HistoryEvent2> boolean hasRedoEntries(@NotNull HistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{owner});
            }
            EditorSession<T> session = owner.getCurrentRecord();
            return session != null && session.canRedo();
        }

        public static <T extends HistoryEvent2> void stepForward(@NotNull HistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{owner});
                return;
            }
            EditorSession<T> session = owner.getCurrentRecord();
            if (session != null) {
                session.redo();
            }
            // Runs even when the session is null, so the recorder can advance on its own. When
            // there is a session, it is redone first.
            owner.getHistoryStack().redo();
        }

        public static <T extends HistoryEvent2> void stepBackward(@NotNull HistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{owner});
                return;
            }
            EditorSession<T> session = owner.getCurrentRecord();
            if (session != null) {
                session.undo();
            }
            owner.getHistoryStack().undo();
        }

        public static <T extends HistoryEvent2> boolean isDirty(@NotNull HistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{owner});
            }
            // Busy counts as dirty: a clean owner with work in progress still reports true.
            return owner.isDirty() || owner.isBusy();
        }

        public static <T extends HistoryEvent2> void releaseResources(@NotNull HistoryOwner<T> owner) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                surgeon.surgeon$dispatch("6", new Object[]{owner});
                return;
            }
            // Cancels the scope with no cause, which cancels the coroutines running in it.
            CoroutineScopeKt.cancel(owner.getScope(), null);
        }
    }
}
