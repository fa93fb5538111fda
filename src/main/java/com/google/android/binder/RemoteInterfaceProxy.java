package com.google.android.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.RestrictTo;

/**
 * Proxy for the implementation of a remotable object.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RemoteInterfaceProxy implements IInterface {
  private final IBinder remote;
  private final String descriptor;

  protected RemoteInterfaceProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  /** Obtains a new parcel with the appropriate interface token. */
  protected final Parcel newRequestParcel() {
    Parcel request = Parcel.obtain();
    // The descriptor is written first so the receiving side can check the interface token;
    // arguments are appended after it.
    request.writeInterfaceToken(descriptor);
    return request;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  /** Transacts one-way and checks the reply, including recycling parcels. */
  protected final void transactAndCheck(int transactCode, Parcel message)
      throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(transactCode, message, reply, IBinder.FLAG_ONEWAY);
      reply.readException();
    } finally {
      reply.recycle();
      // The message is recycled here as well, so callers must not use it after this method returns
      // or throws.
      message.recycle();
    }
  }
}
