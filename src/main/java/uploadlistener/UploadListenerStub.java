package uploadlistener;

import android.os.Binder;
import android.os.IBinder;

import com.uc.framework.fileupdown.upload.IFileUploadListener;

/**
 * The local side of an upload listener that the upload service calls: a Binder that carries the
 * listener, so that a caller in the same process reaches it directly through
 * {@link #queryLocalInterface}.
 */
public abstract class UploadListenerStub extends Binder implements IFileUploadListener {

    /** The name the listener is attached under. */
    public static final String DESCRIPTOR = "com.uc.framework.fileupdown.upload.IFileUploadListener";

    protected UploadListenerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
