/*
 * Declares a Binder callback with a single event. Stub accepts transaction code 1, checks the
 * token and calls onFeatureLoaded. Proxy2 sends that code with only the token in the data parcel.
 * Every other code, including the descriptor query, goes to Binder's default handling, since no
 * case for it exists here.
 */
package com.norveza.support.audio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnLoadFeatureCallback extends IInterface {

    void onFeatureLoaded() throws RemoteException;

    public static abstract class Stub extends Binder implements OnLoadFeatureCallback {

        public static final int DEFAULT_FLAG = 0;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                // The token must equal the one Proxy2 writes, or enforceInterface rejects the call
                // before onFeatureLoaded runs.
                data.enforceInterface("com.norveza.support.audio.service.OnLoadFeatureCallback");
                onFeatureLoaded();
                // Writes the success header that the sender's readException expects.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy2 implements OnLoadFeatureCallback {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onFeatureLoaded() throws RemoteException {
                // The pooled parcels are handed back in finally, even if transact or readException
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.OnLoadFeatureCallback");
                    int i;
                    // Flag 0 makes this a blocking two-way call. readException below rethrows
                    // anything the receiver reported in the reply.
                    if (!this.remote.transact(1, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
