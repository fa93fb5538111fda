/*
 * Defines the binder contract through which a download session reports record changes, progress,
 * failures and session state to the app that registered it, and asks the app how fast a record is
 * going. FileDownloadCallbackStub receives transactions on the app's side and unpacks each Parcel
 * into the matching method. Proxy, on the service's side, packs the arguments into a Parcel and
 * transacts over the remote binder. Both sides share DESCRIPTOR and the numbered transaction
 * codes, and Proxy must write each call's arguments in exactly the order onTransact reads them. A
 * record crosses as an int presence flag followed, when it is non-null, by its own parcel form.
 */
package com.uc.framework.fileupdown.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * What a download session tells the app that registered it: each record that changed, succeeded
 * or failed, the state of the session as a whole, and the question how fast a record goes. It
 * is a binder interface, so the app may live in another process than the download service.
 */
public interface DownloadCallback extends IInterface {
    /**
     * Interface token written at the head of every Proxy call and checked by enforceInterface in
     * onTransact; asInterface's local lookup also keys on it, so a peer built with a different
     * string cannot talk to this one.
     */
    String DESCRIPTOR = "com.uc.framework.fileupdown.download.ISessionCallback";

    /** Bytes per second the record is downloading at, as the app measures it. */
    long getFileDownloadSpeed(String recordId) throws RemoteException;

    /**
     * Crosses as the record, then errorCode, then errorMessage, in that parcel order.
     */
    void onFailure(FileDownloadRecord record, int errorCode, String errorMessage) throws RemoteException;

    /** The session as a whole changed, see FileDownloadSession's SessionState. */
    void onSessionStateChanged(int sessionState) throws RemoteException;

    void onStateUpdate(FileDownloadRecord record) throws RemoteException;

    void onSuccess(FileDownloadRecord record) throws RemoteException;

    void onVideoTransCoding(FileDownloadRecord record) throws RemoteException;

    /** The record downloaded downloadSize of totalSize bytes. */
    void onProgressUpdate(FileDownloadRecord record, long downloadSize, long totalSize) throws RemoteException;

    /** The record left the session; isCancel when the user deleted it. */
    void onSessionRecordDeleted(String recordId, boolean isCancel) throws RemoteException;

    /** The record's video transcoding to its resolution failed. */
    void onVideoTransFail(FileDownloadRecord record) throws RemoteException;

    /** The downloader's own progress of an m3u8 record. */
    void onProgressDirectly(long progress, FileDownloadRecord record) throws RemoteException;

    /** The folder record's download started in its own session; parentSession is that session's id. */
    void onFolderDownloadStart(FileDownloadRecord record, String parentSession) throws RemoteException;

    /*
     * Folder scan events and the record refresh. Only the app side calls them (on its own folder
     * callback), so they do not cross the binder: a callback that does not handle them ignores them.
     */

    /** The folder record's scan for its files started. */
    default void onFileScanStart(FileDownloadRecord record) throws RemoteException {
    }

    /** The scan added records: the scan index and the number of files scanned so far. */
    default void onFileScanUpdate(FileDownloadRecord record, List<FileDownloadRecord> records, int scanIndex, int scanTotal) throws RemoteException {
    }

    /** The folder record's scan ended. */
    default void onFileScanFinish(FileDownloadRecord record) throws RemoteException {
    }

    /** The session's folder scan ended, well or not. */
    default void onSessionScanEnd(boolean success) throws RemoteException {
    }

    /** The record's state should be read again from its children. */
    default void onRecordRefreshed(FileDownloadRecord record) throws RemoteException {
    }

    /**
     * The app's side: a binder that receives the calls. A subclass overrides what it wants to
     * hear; the rest is ignored, and a speed it does not know is 0.
     */
    abstract class FileDownloadCallbackStub extends Binder implements DownloadCallback {
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order; onTransact and
         * Proxy both use these constants, so inserting or reordering one shifts every later code,
         * and a peer built against the old numbering would dispatch to the wrong method. The
         * default scan and refresh methods have no code, so they never reach onTransact.
         */
        static final int TRANSACTION_getFileDownloadSpeed = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSessionStateChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onStateUpdate = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onVideoTransCoding = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onProgressUpdate = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onSessionRecordDeleted = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onVideoTransFail = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onProgressDirectly = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onFolderDownloadStart = IBinder.FIRST_CALL_TRANSACTION + 10;

        /**
         * attachInterface registers this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface hand it back directly to callers in the same process.
         */
        public FileDownloadCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder received from the peer into a callback. Null stays null; a binder from
         * this process yields the Stub itself, so calls are plain method calls with no parceling;
         * any other binder is wrapped in a Proxy that parcels each call.
         */
        public static DownloadCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DownloadCallback) {
                return (DownloadCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Default for a speed the subclass does not know; onTransact still writes it to the reply,
         * so a remote caller gets 0 rather than an error.
         */
        @Override
        public long getFileDownloadSpeed(String recordId) throws RemoteException {
            return 0L;
        }

        @Override
        public void onFailure(FileDownloadRecord record, int errorCode, String errorMessage) throws RemoteException {
        }

        @Override
        public void onSessionStateChanged(int sessionState) throws RemoteException {
        }

        @Override
        public void onStateUpdate(FileDownloadRecord record) throws RemoteException {
        }

        @Override
        public void onSuccess(FileDownloadRecord record) throws RemoteException {
        }

        @Override
        public void onVideoTransCoding(FileDownloadRecord record) throws RemoteException {
        }

        @Override
        public void onProgressUpdate(FileDownloadRecord record, long downloadSize, long totalSize) throws RemoteException {
        }

        @Override
        public void onSessionRecordDeleted(String recordId, boolean isCancel) throws RemoteException {
        }

        @Override
        public void onVideoTransFail(FileDownloadRecord record) throws RemoteException {
        }

        @Override
        public void onProgressDirectly(long progress, FileDownloadRecord record) throws RemoteException {
        }

        @Override
        public void onFolderDownloadStart(FileDownloadRecord record, String parentSession) throws RemoteException {
        }

        /**
         * Dispatches an incoming transaction. Each case checks the interface token, reads the
         * arguments in the order Proxy wrote them and calls the method; void cases break out to
         * the shared tail that writes the no-exception marker, while the speed case writes its own
         * reply and returns. Codes not listed go to Binder's own handling.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // System query for the descriptor; answering it lets the framework identify which
                // interface this binder implements.
                case INTERFACE_TRANSACTION:
                    if (reply != null) {
                        reply.writeString(DESCRIPTOR);
                    }
                    return true;
                // Returns inside the case because its reply carries a value after the no-exception
                // marker; falling through to the shared tail would write a second marker.
                case TRANSACTION_getFileDownloadSpeed: {
                    // enforceInterface throws SecurityException when the token read does not match
                    // DESCRIPTOR, so a parcel written for another interface never reaches the
                    // handler.
                    data.enforceInterface(DESCRIPTOR);
                    long speed = getFileDownloadSpeed(data.readString());
                    if (reply != null) {
                        reply.writeNoException();
                        reply.writeLong(speed);
                    }
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    // readRecord consumes the presence flag and the record first, so errorCode and
                    // the message must follow them, which matches Proxy.onFailure's write order.
                    FileDownloadRecord record = readRecord(data);
                    int errorCode = data.readInt();
                    String message = data.readString();
                    onFailure(record, errorCode, message);
                    break;
                }
                case TRANSACTION_onSessionStateChanged:
                    data.enforceInterface(DESCRIPTOR);
                    onSessionStateChanged(data.readInt());
                    break;
                case TRANSACTION_onStateUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    onStateUpdate(readRecord(data));
                    break;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess(readRecord(data));
                    break;
                case TRANSACTION_onVideoTransCoding:
                    data.enforceInterface(DESCRIPTOR);
                    onVideoTransCoding(readRecord(data));
                    break;
                case TRANSACTION_onProgressUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    FileDownloadRecord record = readRecord(data);
                    long downloadSize = data.readLong();
                    long totalSize = data.readLong();
                    onProgressUpdate(record, downloadSize, totalSize);
                    break;
                }
                case TRANSACTION_onSessionRecordDeleted: {
                    data.enforceInterface(DESCRIPTOR);
                    String recordId = data.readString();
                    // The boolean crosses as an int; any nonzero value reads as true, matching
                    // Proxy writing 1 or 0.
                    boolean isCancel = data.readInt() != 0;
                    onSessionRecordDeleted(recordId, isCancel);
                    break;
                }
                case TRANSACTION_onVideoTransFail:
                    data.enforceInterface(DESCRIPTOR);
                    onVideoTransFail(readRecord(data));
                    break;
                case TRANSACTION_onProgressDirectly: {
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike the other record calls, progress comes before the record here,
                    // mirroring Proxy.onProgressDirectly; changing only one side would make
                    // readRecord take part of the long as its flag.
                    long progress = data.readLong();
                    onProgressDirectly(progress, readRecord(data));
                    break;
                }
                case TRANSACTION_onFolderDownloadStart: {
                    data.enforceInterface(DESCRIPTOR);
                    FileDownloadRecord record = readRecord(data);
                    onFolderDownloadStart(record, data.readString());
                    break;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Shared tail for every void call; reply can be null when the caller asked for no
            // reply, so the marker is written only when a reply parcel exists.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        /**
         * A flag of 0 means the sender passed null, and any nonzero flag means a record follows,
         * built by FileDownloadRecord.CREATOR. Example: a Proxy call with a null record writes
         * only int 0, so this returns null and the next field is read directly after that flag.
         */
        private static FileDownloadRecord readRecord(Parcel data) {
            return data.readInt() != 0 ? FileDownloadRecord.CREATOR.createFromParcel(data) : null;
        }

        /** The download service's side when the app lives in another process. */
        public static class Proxy implements DownloadCallback {
            /**
             * The peer's binder; every call is transacted over it and asBinder returns it.
             */
            private final IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public long getFileDownloadSpeed(String recordId) throws RemoteException {
                // Parcels come from the pool and are recycled in finally, so they are returned
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(recordId);
                    // Flags 0 makes the call synchronous: the calling thread blocks until the
                    // app's onTransact has finished and filled the reply.
                    mRemote.transact(TRANSACTION_getFileDownloadSpeed, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply; on success it
                    // consumes the no-exception marker so that readLong gets the speed.
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFailure(FileDownloadRecord record, int errorCode, String errorMessage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Record first, then code and message, the order the onFailure case reads
                    // them.
                    writeRecord(data, record);
                    data.writeInt(errorCode);
                    data.writeString(errorMessage);
                    mRemote.transact(TRANSACTION_onFailure, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSessionStateChanged(int sessionState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sessionState);
                    mRemote.transact(TRANSACTION_onSessionStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStateUpdate(FileDownloadRecord record) throws RemoteException {
                // Calls whose only argument is a record share sendRecord; their onTransact cases
                // read just the flag and the record.
                sendRecord(TRANSACTION_onStateUpdate, record);
            }

            @Override
            public void onSuccess(FileDownloadRecord record) throws RemoteException {
                sendRecord(TRANSACTION_onSuccess, record);
            }

            @Override
            public void onVideoTransCoding(FileDownloadRecord record) throws RemoteException {
                sendRecord(TRANSACTION_onVideoTransCoding, record);
            }

            @Override
            public void onProgressUpdate(FileDownloadRecord record, long downloadSize, long totalSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeRecord(data, record);
                    // Sizes go after the record as two longs, downloaded size first, the order the
                    // onProgressUpdate case reads them.
                    data.writeLong(downloadSize);
                    data.writeLong(totalSize);
                    mRemote.transact(TRANSACTION_onProgressUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSessionRecordDeleted(String recordId, boolean isCancel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(recordId);
                    // Written as 1 or 0 because onTransact reads an int and treats nonzero as
                    // true.
                    data.writeInt(isCancel ? 1 : 0);
                    mRemote.transact(TRANSACTION_onSessionRecordDeleted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVideoTransFail(FileDownloadRecord record) throws RemoteException {
                sendRecord(TRANSACTION_onVideoTransFail, record);
            }

            @Override
            public void onProgressDirectly(long progress, FileDownloadRecord record) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Progress first and the record second, the reverse of the other record calls;
                    // the onProgressDirectly case reads them in this order.
                    data.writeLong(progress);
                    writeRecord(data, record);
                    mRemote.transact(TRANSACTION_onProgressDirectly, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFolderDownloadStart(FileDownloadRecord record, String parentSession) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeRecord(data, record);
                    data.writeString(parentSession);
                    mRemote.transact(TRANSACTION_onFolderDownloadStart, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Parcel layout is the token, then the record flag and record. The code chooses which
             * onTransact case runs, so it must be one whose case reads exactly one record:
             * onStateUpdate, onSuccess, onVideoTransCoding or onVideoTransFail.
             */
            private void sendRecord(int code, FileDownloadRecord record) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeRecord(data, record);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes 1 and then the record, or only 0 for null, giving the flag that readRecord
             * checks; the 0 passed to writeToParcel is its flags argument.
             */
            private static void writeRecord(Parcel data, FileDownloadRecord record) {
                if (record != null) {
                    data.writeInt(1);
                    record.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}
