package app.tellenor;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.IUploadService;

class TelleNorRegistration implements UploadServiceConnector.ServiceCallback {

    final String registrationKey;

    TelleNorRegistration(String key) {
        registrationKey = key;
    }

    @Override
    public void onServiceReady(IUploadService service) {
        try {
            // Registers under "TelleNor" with this key. A RemoteException is ignored, so that
            // registration is lost.
            service.registerSession("TelleNor", registrationKey, -1, new TelleNorUploadListener());
        } catch (RemoteException e) {
        }
    }
}
