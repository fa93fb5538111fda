package com.uc.framework.fileupdown.upload.session;

/**
 * Feeds an upload session's workers: it puts the session's waiting records back in the queue
 * the workers take from, for example after the queue was released or the workers were resized.
 */
public class FileUploadProducer {

    /** Something that works on behalf of a producer's session and keeps a hold of it. */
    public interface Callback {
    }

    private final FileUploadSession mSession;

    public FileUploadProducer(FileUploadSession session) {
        mSession = session;
    }

    /** Offers every waiting record of the session to the workers; gives how many now wait. */
    public int produce() {
        mSession.startTask();
        return mSession.getQueue().size();
    }
}
