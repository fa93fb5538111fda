package com.uc.framework.fileupdown.upload.session;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * What an upload session offers the workers that carry out its uploads: the queue of record ids
 * waiting to go, the records themselves, and the calls by which a worker reports how an upload
 * went. The session decides every change of state; a worker only reports.
 */
public interface FileUploadDispatcher {

    /** Something that works on behalf of a dispatcher and keeps a hold of it. */
    interface Callback {
    }

    /** The ids of the records waiting to be uploaded, in the order they should go. */
    LinkedBlockingQueue<String> getQueue();

    FileUploadRecord getRecord(String recordId);

    /**
     * Marks the record as uploading and gives it back, or gives null when the record may not go
     * now (it was paused, removed or finished meanwhile, or the session runs its maximum).
     */
    FileUploadRecord startRecord(String recordId);

    void onRecordProgress(String recordId, long uploadedSize, long totalSize);

    void onRecordSuccess(String recordId);

    void onRecordFail(String recordId, int errorCode, String errorMessage);

    /** The id of the record most recently handed to a worker, or null. */
    String getLastRecordId();

    /** Takes the record away from its worker and puts it back in the queue. */
    void interruptRecord(String recordId);
}
