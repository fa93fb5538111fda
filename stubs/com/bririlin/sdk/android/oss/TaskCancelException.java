/*
 * Stand-in for the object storage (OSS) Android SDK's task-cancel exception, which the app's SDK
 * copy keeps under this package and no public registry serves under it: the cause given when an
 * upload task was cancelled (the ClientException that carries it is flagged as a cancellation).
 */
package com.bririlin.sdk.android.oss;

public class TaskCancelException extends Exception {

    public TaskCancelException(String message) {
        super(message);
    }
}
