package com.elmeza.group.updown;

import java.util.concurrent.CopyOnWriteArrayList;

import listener.RecordStateListener;
import listener.TransferStateListener;

/**
 * Hub between the cloud-drive transfer sessions and the group chat: the download listener
 * forwards record and session state here as JSON text, and the registered listeners (the group
 * message manager) update the file messages. Listeners are called on the reporting thread.
 */
public final class GroupUpDownManager {

    /** Transfer session states, with the codes the transfer sessions report. */
    public enum SessionState {
        KeepOn(0),
        ResumeAll(1),
        PauseAll(2),
        Suspend(3),
        ClearAll(4);

        private final int code;

        SessionState(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }
    }

    private static final class Holder {
        static final GroupUpDownManager INSTANCE = new GroupUpDownManager();
    }

    private final CopyOnWriteArrayList<TransferStateListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<RecordStateListener> callbacks = new CopyOnWriteArrayList<>();

    private GroupUpDownManager() {
    }

    public static GroupUpDownManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addListener(TransferStateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(TransferStateListener listener) {
        listeners.remove(listener);
    }

    public void addCallback(RecordStateListener callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void removeCallback(RecordStateListener callback) {
        callbacks.remove(callback);
    }

    /** A download record changed; data is the record as JSON text. */
    public void notifyRecordState(String data) {
        for (TransferStateListener listener : listeners) {
            listener.onDownloadStateUpdated(data);
        }
    }

    /** The download session changed to state (a {@link SessionState} code); data is JSON text. */
    public void notifySessionState(int state, String data) {
        for (TransferStateListener listener : listeners) {
            listener.onSessionStateChanged(state, data);
        }
    }

    /** A transfer record was removed. */
    public void removeRecord(String recordId) {
        for (RecordStateListener callback : callbacks) {
            callback.onRecordDeleted(recordId);
        }
    }
}
