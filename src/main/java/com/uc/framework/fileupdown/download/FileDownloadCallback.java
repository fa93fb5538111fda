package com.uc.framework.fileupdown.download;

/**
 * The same session callback as {@link DownloadCallback}, under the name some of the app's
 * callbacks use; its Stub is the same binder stub.
 */
public interface FileDownloadCallback extends DownloadCallback {

    abstract class Stub extends DownloadCallback.FileDownloadCallbackStub {
    }
}
