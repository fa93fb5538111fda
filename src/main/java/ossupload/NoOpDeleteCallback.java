package ossupload;

import uploadcore.UploadListener;

/**
 * The callback handed with the records of a deleted task when the listener aborts their upload on
 * the server: the task is already gone, so the outcome is not acted on.
 */
public class NoOpDeleteCallback implements UploadListener.UploadListCallback {

    @Override
    public void onResult(boolean success, int code, String message) {
        // The deleted task waits for no answer.
    }
}
