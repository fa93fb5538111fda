/*
 * Bridges undo and redo actions to EditRecordStore, keyed by the id of the editor's current
 * container. DefaultEditRecorder uses either the alternate record methods (the default) or the
 * regular ones, chosen by useAlternate. After each action it reports through EditCallback:
 * onStateChanged with fresh canUndo and canRedo values, and, for undo and redo, onResult with the
 * data of the record that was moved. Undo and redo also post that result to EditRecordsManager's
 * observers and refresh the container. Undo, redo, save and discard do nothing when no container
 * is current, while refreshState then reports false, false.
 */
package com.veltatix.editor.common.utils;

import com.veltatix.engine.bean.EditRecord;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.EffectContainerEditor;
import effect.EditorEffect;
import records.EditRecordStore;

public class EditRecordsManagerWarp {

    /**
     * The recorder's constructor is private, so code outside this class obtains recorders only
     * through this factory.
     */
    public static EditRecorder createRecorder(EditCallback callback) {
        return new DefaultEditRecorder(callback);
    }


    public static class DefaultEditRecorder implements EditRecorder {
        private EditCallback callback;
        /**
         * true selects the store's alternate methods for every action.
         */
        private boolean useAlternate = true;

        private DefaultEditRecorder(EditCallback callback) {
            this.callback = callback;
        }

        public void undo() {
            EffectContainerEditor rangeData = EffectEditorManager.getInstance().getCurrentContainer();
            if (rangeData != null) {
                EditRecord item;
                if (!useAlternate) {
                    // A null record (nothing to undo) still flows on as a null result to the
                    // observers and the callback.
                    item = EditRecordStore.getInstance().undo(rangeData.getId());
                } else {
                    item = EditRecordStore.getInstance().undoAlternate(rangeData.getId());
                }
                Object result = item != null ? item.getData() : null;
                EditRecordsManager recordsManager = EditRecordsManager.getInstance();
                // Observers receive the mode in effect at this call, even though their delivery is
                // posted for later.
                final boolean tempUseAlternate = useAlternate;
                final EditRecordsManager.EditRecorderObservable tempObservable = recordsManager.observable;
                if (null != tempObservable) {
                    tempObservable.notifyUndo(tempUseAlternate, result);
                }
                // Order in undo is: post to observers, report state, return the result, then
                // refresh the container last; redo refreshes the container first.
                refreshState();
                if (callback != null) {
                    callback.onResult(result);
                }

                EffectEditorManager.getInstance().refreshContainer(rangeData, false, 0);
            }
        }

        public void redo() {
            EffectContainerEditor container = EffectEditorManager.getInstance().getCurrentContainer();
            if (container != null) {
                EditRecord item;
                if (!useAlternate) {
                    item = EditRecordStore.getInstance().redo(container.getId());
                } else {
                    item = EditRecordStore.getInstance().redoAlternate(container.getId());
                }
                // Unlike undo, the container is refreshed here before observers and the callback
                // are told.
                EffectEditorManager.getInstance().refreshContainer(container, false, 0);
                Object result = item != null ? item.getData() : null;
                EditRecordsManager recordsManager = EditRecordsManager.getInstance();
                final boolean tempUseAlternate = useAlternate;
                final EditRecordsManager.EditRecorderObservable tempObservable = recordsManager.observable;
                if (null != tempObservable) {
                    tempObservable.notifyRedo(tempUseAlternate, result);
                }
                refreshState();
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }


        public void saveRecord(Object payload) {
            // The current container is used through its EditorEffect type; only its id is needed
            // here.
            EditorEffect rangeData = EffectEditorManager.getInstance().getCurrentContainer();
            if (rangeData != null) {
                if (useAlternate) {
                    EditRecordStore.getInstance().saveAlternate(rangeData.getId(), payload);
                    refreshState();
                } else {
                    // In regular mode the store is given null under the container id rather than
                    // payload.
                    EditRecordStore.getInstance().save(rangeData.getId(), null);
                    refreshState();
                }
            }
        }

        public void discardRecord() {
            EditorEffect rangeData = EffectEditorManager.getInstance().getCurrentContainer();
            if (rangeData != null) {
                // Only the alternate store has a discard; in regular mode this call just
                // re-reports the state.
                if (useAlternate) {
                    EditRecordStore.getInstance().discardAlternate(rangeData.getId());
                }
                refreshState();
            }
        }

        public void refreshState() {
            EditorEffect rangeData = EffectEditorManager.getInstance().getCurrentContainer();
            EditCallback theCallback = callback;
            // With no current container, both undo and redo are reported as unavailable.
            if (rangeData != null) {
                boolean canUndo = false;
                boolean canRedo = false;
                if (!useAlternate) {
                    String id = rangeData.getId();
                    canUndo = EditRecordStore.getInstance().canUndo(id);
                    canRedo = EditRecordStore.getInstance().canRedo(id);
                } else {
                    String id = rangeData.getId();
                    canUndo = EditRecordStore.getInstance().canUndoAlternate(id);
                    canRedo = EditRecordStore.getInstance().canRedoAlternate(id);
                }
                if (theCallback != null) {
                    theCallback.onStateChanged(canUndo, canRedo);
                }
            } else {
                if (theCallback != null) {
                    theCallback.onStateChanged(false, false);
                }
            }
        }

        public boolean getUseAlternate() {
            return useAlternate;
        }

        /**
         * Changing the mode does not report new state; call refreshState afterwards so canUndo and
         * canRedo reflect the chosen store.
         */
        public void setUseAlternate(boolean useAlternate) {
            this.useAlternate = useAlternate;
        }

    }


    /**
     * Declares no methods, so a caller holding an EditRecorder must cast to DefaultEditRecorder to
     * reach undo, redo and the rest.
     */
    public interface EditRecorder {
    }

    /**
     * Both methods are called synchronously on the thread that ran the action, unlike the posted
     * observer notifications.
     */
    public static abstract class EditCallback {
        public abstract void onStateChanged(boolean canUndo, boolean canRedo);

        public abstract void onResult(Object result);


    }

}
