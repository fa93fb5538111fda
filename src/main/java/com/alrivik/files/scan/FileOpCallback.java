/*
 * Notifies the shared media scanner that a file changed, but only when the reported result count
 * is positive.
 */
package com.alrivik.files.scan;

import filetask.ClickThrottle;
import filestore.FileQueryHelper;

public final class FileOpCallback implements FileQueryHelper.ResultCallback {
    public final ClickThrottle target;

    public FileOpCallback(ClickThrottle clickThrottle) {
        this.target = clickThrottle;
    }

    @Override
    public final void onResult(int i) {
        if (i > 0) {
            MediaFileScanner.Holder.getInstance().onFileChanged(this.target);
        }
    }
}
