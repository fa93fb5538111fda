/*
 * Server side of the junk scanner: onTransact dispatches code 1 to registerListener and code 2 to
 * scanJunk, answers IBinder.INTERFACE_TRANSACTION with the descriptor, and passes any other code
 * to Binder. Both handlers check the descriptor token first, then turn the received listener
 * binder into a JunkScannerListener, using a same-process object directly and otherwise a
 * JunkScannerListenerProxy.
 */
package cleaner.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface JunkScannerService extends IInterface {
    void registerListener(JunkScannerListener junkScannerListener) throws RemoteException;

    void scanJunk(String[] strArr, int[] iArr, JunkScannerListener junkScannerListener) throws RemoteException;

    public static abstract class Stub extends Binder implements JunkScannerService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Stays null when the caller sent a null binder, so registerListener or scanJunk can
            // receive a null listener.
            JunkScannerListener listener = null;
            if (i != 1) {
                if (i == 2) {
                    parcel.enforceInterface("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerService");
                    // The two arrays are read before the binder because that is the order the
                    // caller writes them; createStringArray and createIntArray return null when a
                    // negative length was written.
                    String[] createStringArray = parcel.createStringArray();
                    int[] createIntArray = parcel.createIntArray();
                    IBinder readStrongBinder = parcel.readStrongBinder();
                    if (readStrongBinder != null) {
                        IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerListener");
                        // A local implementation is used as is; any other binder is wrapped so
                        // callbacks go back across processes.
                        if (queryLocalInterface != null && queryLocalInterface instanceof JunkScannerListener) {
                            listener = (JunkScannerListener) queryLocalInterface;
                        } else {
                            listener = new JunkScannerListenerProxy(readStrongBinder);
                        }
                    }
                    scanJunk(createStringArray, createIntArray, listener);
                    return true;
                } else if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                } else {
                    parcel2.writeString("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerService");
                    return true;
                }
            } else {
                parcel.enforceInterface("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerService");
                IBinder readStrongBinder = parcel.readStrongBinder();
                if (readStrongBinder != null) {
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.ali.money.shield.sdk.cleaner.aidl.IJunkScannerListener");
                    if (queryLocalInterface != null && queryLocalInterface instanceof JunkScannerListener) {
                        listener = (JunkScannerListener) queryLocalInterface;
                    } else {
                        listener = new JunkScannerListenerProxy(readStrongBinder);
                    }
                }
                // Neither handler writes to the reply parcel.
                registerListener(listener);
                return true;
            }
        }
    }
}
