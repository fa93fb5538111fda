/*
 * Callback notified when a junk scan starts and when it finishes.
 */
package cleaner.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface JunkScannerListener extends IInterface {
    void onScanFinished() throws RemoteException;

    void onScanStarted() throws RemoteException;
}
