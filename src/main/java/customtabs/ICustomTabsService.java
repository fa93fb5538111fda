/*
 * Serves the Binder side of a remote service whose descriptor is
 * "android.support.customtabs.ICustomTabsService". Stub.onTransact checks the interface token on
 * call transactions and reads each argument in a fixed order for the transaction code. It then
 * calls the matching abstract method and writes a no-exception marker followed by the result.
 * Nullable Uri and Bundle arguments arrive as a presence int followed by the object, and b_3.a
 * decodes them. Each reader must consume fields in exactly the order the caller wrote them, or
 * every later field is misread.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface ICustomTabsService extends IInterface{
    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle extras, List<Bundle> otherLikelyBundles) throws RemoteException;
    boolean newSession(ICustomTabsCallback callback) throws RemoteException;
    boolean warmup(long flags)throws RemoteException;
    /**
     * Reached through transaction code 11 with a callback, a nullable Uri and a nullable Bundle.
     */
    boolean E3(ICustomTabsCallback callback,Uri uri,Bundle bundle)throws RemoteException;
    /**
     * Reached through transaction code 8; its int result is written to the reply unchanged rather
     * than as 1 or 0.
     */
    int R4(ICustomTabsCallback callback,String messageType,Bundle bundle)throws RemoteException;

    boolean validateRelationship(ICustomTabsCallback callback,int relation,Uri originUri,Bundle bundle)throws RemoteException;

    boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle) throws RemoteException;
    Bundle extraCommand(String name,Bundle bundle) throws RemoteException;
    /**
     * Reached through transaction code 12; the int is read between the Uri and the Bundle.
     */
    boolean b3(ICustomTabsCallback callback,Uri url,int dataLength,Bundle extras) throws RemoteException;
    /**
     * Reached through transaction code 10.
     */
    boolean L4(ICustomTabsCallback callback, Bundle bundle)throws RemoteException;
    /**
     * Reached through transaction code 7, with only a callback and a nullable Uri.
     */
    boolean z1(ICustomTabsCallback callback, Uri uri)throws RemoteException;
    /**
     * Subclasses supply the service methods, and onTransact routes incoming transactions to them.
     */
    abstract class Stub extends Binder implements ICustomTabsService {
        @Override
        public IBinder asBinder() {
            // The stub is its own Binder, so in-process callers get this same object back.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION lies outside the call range, so a descriptor query skips the
            // token check while every numbered call must carry the right token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // enforceInterface throws SecurityException if the token written by the caller
                // does not match this descriptor.
                data.enforceInterface("android.support.customtabs.ICustomTabsService");
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers descriptor queries so a caller can confirm which interface this
                    // binder implements.
                    reply.writeString("android.support.customtabs.ICustomTabsService");
                    return true;
                }
                case 2: {
                    boolean _result = warmup(data.readLong());
                    reply.writeNoException();
                    // Booleans travel as an int: 1 for true, 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 3: {
                    boolean _result = newSession(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 4: {
                    // Reads the callback binder, then a flagged Uri, then a flagged Bundle, then a
                    // typed Bundle list, in the order the caller wrote them.
                    boolean _result = mayLaunchUrl(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), (Uri) b_3.a(data, Uri.CREATOR), (Bundle) b_3.a(data, Bundle.CREATOR), data.createTypedArrayList(Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 5: {
                    Bundle _result = extraCommand(data.readString(), (Bundle) b_3.a(data, Bundle.CREATOR));
                    reply.writeNoException();
                    // The result Bundle is written with the same presence-flag scheme that b_3.a
                    // reads: 1 followed by the Bundle, or a lone 0 for null.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 6: {
                    boolean _result = updateVisuals(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), (Bundle) b_3.a(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 12: {
                    boolean _result = b3(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), (Uri) b_3.a(data, Uri.CREATOR), data.readInt(), (Bundle) b_3.a(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 8: {
                    int _result = R4(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), (Bundle) b_3.a(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 9: {
                    boolean _result = validateRelationship(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), data.readInt(), (Uri) b_3.a(data, Uri.CREATOR), (Bundle) b_3.a(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case 10: {
                    boolean _result = L4(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), (Bundle) b_3.a(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case 11: {
                    boolean _result = E3(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), (Uri) b_3.a(data, Uri.CREATOR), (Bundle) b_3.a(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }

                case 7: {
                    boolean _result = z1(ICustomTabsCallback.Stub.asInterface(data.readStrongBinder()), (Uri) b_3.a(data, Uri.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling, which deals with the
            // standard system codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Shared decoder for nullable Parcelable arguments.
     */
    class b_3{
        // reads a presence flag, then the object if present
        static Object a(Parcel parcel,Parcelable.Creator creator){
            int v=parcel.readInt();
            // A zero flag yields null and consumes nothing more, so the next argument is read from
            // the very next position; any nonzero flag makes the creator read the object.
            return v!=0?creator.createFromParcel(parcel):null;

        }
    }
}
