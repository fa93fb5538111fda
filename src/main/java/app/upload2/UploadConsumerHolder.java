/*
 * Wraps a FileUploadSession as a FileUploadDispatcher.Callback; it declares no methods, so the
 * interface leaves nothing abstract for it to implement.
 */
package app.upload2;

import com.uc.framework.fileupdown.upload.session.FileUploadDispatcher;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;

public final class UploadConsumerHolder implements FileUploadDispatcher.Callback {
    public final FileUploadSession session;

    public UploadConsumerHolder(FileUploadSession session) {
        this.session = session;
    }
}
