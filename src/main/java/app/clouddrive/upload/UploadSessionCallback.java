/*
 * Binder stub for upload session callbacks whose record-change callback does nothing. The
 * constructor attaches it under the ISessionCallback descriptor, so a local query for that
 * interface resolves to this object.
 */
package app.clouddrive.upload;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.ISessionCallback;

public class UploadSessionCallback extends ISessionCallback.Stub {

    public UploadSessionCallback() {
        attachInterface(this, "com.uc.framework.fileupdown.upload.ISessionCallback");
    }

    @Override
    public void onRecordChanged(FileUploadRecord fileUploadRecord) throws RemoteException {

    }
}
