/*
 * Binder stub for ISessionCallback whose record-change callback ignores every update.
 */
package cloud.alvania.upload;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.ISessionCallback;

public class SessionCallbackStub extends ISessionCallback.Stub {

    public SessionCallbackStub() {
        // Registers this object under the interface descriptor so in-process queryLocalInterface
        // returns it directly.
        attachInterface(this, "com.uc.framework.fileupdown.upload.ISessionCallback");
    }

    @Override
    public void onRecordChanged(FileUploadRecord fileUploadRecord) throws RemoteException {

    }
}
