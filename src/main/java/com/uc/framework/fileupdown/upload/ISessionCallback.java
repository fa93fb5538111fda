package com.uc.framework.fileupdown.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Told when a record of an upload session changes; it may be called from another process. */
public interface ISessionCallback extends IInterface {
    String DESCRIPTOR = "com.uc.framework.fileupdown.upload.ISessionCallback";

    void onRecordChanged(FileUploadRecord record) throws RemoteException;

    // What the upload session reports besides onRecordChanged; a callback overrides those it
    // wants. Only onRecordChanged crosses a process boundary.

    default void onRecordStateChanged(FileUploadRecord record) throws RemoteException {
    }

    default void onUploadStarted(FileUploadRecord record) throws RemoteException {
    }

    default void onUploadProgress(FileUploadRecord record, long uploadedSize, long totalSize) throws RemoteException {
    }

    default void onUploadSuccess(FileUploadRecord record) throws RemoteException {
    }

    default void onUploadFailed(FileUploadRecord record, int code, String message) throws RemoteException {
    }

    /** A try failed and the record waits for another. */
    default void onUploadAborted(FileUploadRecord record, int code, String message) throws RemoteException {
    }

    default void onRecordRemoved(FileUploadRecord record) throws RemoteException {
    }

    /** The session as a whole changed, see FileUploadSession.SessionState. */
    default void onSessionStateChanged(int sessionState) throws RemoteException {
    }

    /** The receiving side: subclasses register themselves under the descriptor and get the calls. */
    abstract class Stub extends Binder implements ISessionCallback {
        static final int TRANSACTION_onRecordChanged = IBinder.FIRST_CALL_TRANSACTION;

        /** The callback behind the binder: the local object, or a proxy to another process. */
        public static ISessionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISessionCallback) {
                return (ISessionCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onRecordChanged) {
                data.enforceInterface(DESCRIPTOR);
                FileUploadRecord record = data.readInt() != 0 ? FileUploadRecord.CREATOR.createFromParcel(data) : null;
                onRecordChanged(record);
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                if (reply != null) {
                    reply.writeString(DESCRIPTOR);
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements ISessionCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onRecordChanged(FileUploadRecord record) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (record != null) {
                        data.writeInt(1);
                        record.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onRecordChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
