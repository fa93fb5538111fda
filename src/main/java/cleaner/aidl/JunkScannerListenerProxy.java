/*
 * Forwards JunkScannerListener calls to a listener in another process: each call sends only the
 * descriptor token as a one-way transaction, code 1 for scan start and 2 for scan finish, and
 * recycles its parcel in finally.
 */
package cleaner.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class JunkScannerListenerProxy implements JunkScannerListener {
    private IBinder binder;

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this.binder;
    }

    JunkScannerListenerProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override // cleaner.aidl.JunkScannerListener
    public void onScanStarted() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerListener");
            // Flag 1 is IBinder.FLAG_ONEWAY, so the caller does not wait for the listener and no
            // reply is read.
            this.binder.transact(1, obtain, null, 1);
        } finally {
            obtain.recycle();
        }
    }

    @Override // cleaner.aidl.JunkScannerListener
    public void onScanFinished() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerListener");
            this.binder.transact(2, obtain, null, 1);
        } finally {
            obtain.recycle();
        }
    }
}
