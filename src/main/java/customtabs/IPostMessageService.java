/*
 * Binder server side of a two-call messaging interface with descriptor
 * "android.support.customtabs.IPostMessageService". onTransact checks the interface token on call
 * transactions and decodes the callback binder and optional Bundle, plus a String for code 3. It
 * then calls d4 or i2 and writes only the no-exception marker, because neither method returns a
 * value.
 */
package customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPostMessageService extends IInterface {
    void d4(ICustomTabsCallback callback, Bundle bundle) throws RemoteException;

    void i2(ICustomTabsCallback callback, String value, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IPostMessageService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Throws SecurityException if the caller's token differs, before any argument is
                // read.
                data.enforceInterface("android.support.customtabs.IPostMessageService");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("android.support.customtabs.IPostMessageService");
                    return true;
                }

                // The reading order is callback, String, then flagged Bundle; it must match the
                // caller's write order.
                case 3: {
                    ICustomTabsCallback callback=ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    String value=data.readString();
                    Bundle extras;
                    // A nonzero int means a Bundle follows, and zero means the Bundle is null and
                    // nothing more is read.
                    if (0 != data.readInt()) {
                        extras = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        extras = null;
                    }

                    i2(callback,value,extras);
                    // The reply holds only the no-exception marker.
                    reply.writeNoException();
                    return true;
                }

                // Like code 3 but without the String: callback first, then the flagged Bundle.
                case 2: {
                    ICustomTabsCallback callback=ICustomTabsCallback.Stub.asInterface(data.readStrongBinder());
                    Bundle args;
                    if (0 != data.readInt()) {
                        args = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    } else {
                        args = null;
                    }

                    d4(callback,args);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unlisted codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
