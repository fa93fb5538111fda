/*
 * Server side of a verification request: onTransact unpacks transaction 1 into verifyApk, answers
 * IBinder.INTERFACE_TRANSACTION (1598968902) with the descriptor, and hands every other code to
 * Binder.
 */
package cleaner.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ApkVerifyService extends IInterface {
    void verifyApk(String str, int i, ApkVerifyListener apkVerifyListener) throws RemoteException;

    public static abstract class Stub extends Binder implements ApkVerifyService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
                parcel2.writeString("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyService");
                return true;
            }
            parcel.enforceInterface("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyService");
            // Arguments are read in the order the caller wrote them: string, int, then the
            // listener binder, which asInterface maps to null when absent; nothing is written to
            // the reply.
            verifyApk(parcel.readString(), parcel.readInt(), ApkVerifyListener.Stub.asInterface(parcel.readStrongBinder()));
            return true;
        }
    }
}
