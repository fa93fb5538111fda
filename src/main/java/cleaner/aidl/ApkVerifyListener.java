/*
 * Defines a binder callback for APK verification: a start notice, a result per item carrying a
 * string, an int and an optional ApkEntity, and an end notice. Stub.asInterface turns a received
 * IBinder into this interface, using a same-process implementation directly and otherwise wrapping
 * the binder in Proxy2. Proxy2 marshals each call into a one-way transaction, with code 1 for
 * start, 2 for end and 3 for a result.
 */
package cleaner.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ali.money.shield.sdk.cleaner.core.ApkEntity;

public interface ApkVerifyListener extends IInterface {
    void onVerifyStart(String str) throws RemoteException;

    void onVerifyResult(String str, int i, ApkEntity apkEntity) throws RemoteException;

    void onVerifyEnd(String str) throws RemoteException;

    public static abstract class Stub extends Binder implements ApkVerifyListener {
        public static ApkVerifyListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyListener");
            // queryLocalInterface yields an object only when the binder's implementation is
            // registered in this process under the descriptor; then calls skip marshalling,
            // otherwise they go through Proxy2.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ApkVerifyListener)) ? new Proxy2(iBinder) : (ApkVerifyListener) queryLocalInterface;
        }

        private static class Proxy2 implements ApkVerifyListener {
            private IBinder binder;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.binder;
            }

            Proxy2(IBinder iBinder) {
                this.binder = iBinder;
            }

            @Override // cleaner.aidl.ApkVerifyListener
            public void onVerifyStart(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyListener");
                    obtain.writeString(str);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting for the
                    // receiver and no reply parcel is needed.
                    this.binder.transact(1, obtain, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    obtain.recycle();
                }
            }

            @Override // cleaner.aidl.ApkVerifyListener
            public void onVerifyEnd(String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyListener");
                    obtain.writeString(str);
                    this.binder.transact(2, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }

            @Override // cleaner.aidl.ApkVerifyListener
            public void onVerifyResult(String str, int i, ApkEntity apkEntity) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.ali.money.shield.sdk.cleaner.aidl.IApkVerifyListener");
                    obtain.writeString(str);
                    obtain.writeInt(i);
                    // A 1 or 0 marker tells the receiver whether an ApkEntity follows, so a null
                    // entity travels as the marker alone; the write order here must match the
                    // reader's.
                    if (apkEntity != null) {
                        obtain.writeInt(1);
                        apkEntity.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    this.binder.transact(3, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
