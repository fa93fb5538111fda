/*
 * Wraps a remote binder with its interface descriptor so subclasses can build request parcels
 * headed by that descriptor and send them as one-way transactions.
 */
package com.google.android.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.RestrictTo;

/**
 * Base class for AIDL interface proxies.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class c_2 implements IInterface {

    private final IBinder a;
    private final String b;

    protected c_2(IBinder binder, String descriptor) {
        this.a = binder;
        this.b = descriptor;
    }

    /**
     * Callers fill the returned parcel and hand it to c5, which takes ownership of it and recycles
     * it.
     */
    protected final Parcel Z0() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(b);
        return data;
    }

    @Override
    public IBinder asBinder() {
        return a;
    }

    protected final void c5(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            a.transact(code, data, reply, IBinder.FLAG_ONEWAY);
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact throws, so callers must not use data
            // after c5 returns.
            reply.recycle();
            data.recycle();
        }
    }

}
