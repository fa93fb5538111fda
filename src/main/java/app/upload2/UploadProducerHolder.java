/*
 * Wraps a FileUploadSession as a FileUploadProducer.Callback; it declares no methods, so the
 * interface leaves nothing abstract for it to implement.
 */
package app.upload2;

import com.uc.framework.fileupdown.upload.session.FileUploadProducer;
import com.uc.framework.fileupdown.upload.session.FileUploadSession;

public final class UploadProducerHolder implements FileUploadProducer.Callback {
    public final FileUploadSession session;

    public UploadProducerHolder(FileUploadSession session) {
        this.session = session;
    }
}
