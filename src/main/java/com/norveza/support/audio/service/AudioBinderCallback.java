/*
 * Defines a cross-process listener for audio playback events carried over Android Binder. The Stub
 * side receives each transaction, checks the interface token, decodes the arguments from the data
 * Parcel and calls the matching abstract method. Proxy2 does the reverse: it packs the token and
 * arguments into a pooled Parcel and sends a blocking transaction to the remote binder. Both sides
 * must agree on one numeric code per event and on the exact order in which arguments are written
 * and read. Changing the code or the argument order on only one side breaks every later value in
 * that message.
 */
package com.norveza.support.audio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a call made through a proxy can fail in transport,
 * for example when the receiving process has died.
 */
public interface AudioBinderCallback extends IInterface {

    /**
     * Sent as transaction code 5. The flag travels as int 1 or 0, and the receiver treats any
     * nonzero int as true.
     */
    void onPlayModeChanged(boolean playMode) throws RemoteException;

    /**
     * Code 11. Index is written before value and read back in that same order.
     */
    void onBufferUpdate(int index, int value) throws RemoteException;

    /**
     * Code 1. Only the interface token is sent, with no arguments.
     */
    void onCreate() throws RemoteException;

    /**
     * Code 23, the highest code the stub handles. It has no arguments.
     */
    void onDestroy() throws RemoteException;

    /**
     * Code 13. The int code goes before the message string, which may be null because Parcel
     * strings can carry null.
     */
    void onError(int errorCode, String errorMsg) throws RemoteException;

    /**
     * Code 9, no arguments.
     */
    void onFinish() throws RemoteException;

    /**
     * Code 8, no arguments.
     */
    void onLoading() throws RemoteException;

    /**
     * Code 14. It uses the same layout as onError, an int followed by a string; the separate code
     * is the only thing that tells the two apart on the wire.
     */
    void onMessage(int type, String msg) throws RemoteException;

    /**
     * Code 17, no arguments.
     */
    void onNext() throws RemoteException;

    /**
     * Code 3, no arguments.
     */
    void onPause() throws RemoteException;

    /**
     * Code 2, no arguments.
     */
    void onPlay() throws RemoteException;

    /**
     * Code 7, no arguments.
     */
    void onPrepared() throws RemoteException;

    /**
     * Code 20, no arguments.
     */
    void onPrevious() throws RemoteException;

    /**
     * Code 12. The five ints go on the wire in parameter order. Reordering these parameters
     * without matching the writes in Proxy2 and the reads in Stub would silently swap values
     * between them.
     */
    void onProgressUpdate(int curIndex, int curProgress, int bufferedPosition, int offset, int duration) throws RemoteException;

    /**
     * Code 18, no arguments.
     */
    void onReleased() throws RemoteException;

    /**
     * Code 15, no arguments.
     */
    void onReset() throws RemoteException;

    /**
     * Code 10. Offset is written first, then duration.
     */
    void onSeek(int offset, int duration) throws RemoteException;

    /**
     * Code 16, no arguments.
     */
    void onSeekComplete() throws RemoteException;

    /**
     * Code 19, no arguments.
     */
    void onSkip() throws RemoteException;

    /**
     * Code 4, no arguments.
     */
    void onStop() throws RemoteException;

    /**
     * Code 22. It carries a single string.
     */
    void onTitleChanged(String title) throws RemoteException;

    /**
     * Code 6. It carries a single string.
     */
    void onTrackChanged(String msg) throws RemoteException;

    /**
     * Code 21. It carries a single string.
     */
    void onUrlChanged(String url) throws RemoteException;

    /**
     * This is the receiving side: a concrete listener extends this class. For calls arriving from
     * another process, the Binder runtime delivers them to onTransact, normally on a thread from
     * the binder pool rather than the main thread.
     */
    public static abstract class Stub extends Binder implements AudioBinderCallback {

        public static final int DEFAULT_FLAG = 0;

        /**
         * Returns itself, so inside one process the listener object and its binder are the same
         * instance.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true when the code is one this stub knows. Each handled case checks the token,
         * decodes arguments in write order, calls the method and then writes the success header.
         * If the called method throws, the exception leaves onTransact before any reply header is
         * written.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This descriptor must match, character for character, the token each Proxy2 method
            // writes. enforceInterface rejects any transaction whose token differs.
            final String token = "com.norveza.support.audio.service.AudioBinderCallback";
            switch (code) {
                // Binder's standard descriptor query. It is answered with the token and not
                // checked, because that query carries no token in its data.
                case INTERFACE_TRANSACTION:
                    reply.writeString(token);
                    return true;
                case 1:
                    // The token sits at the start of data, so enforceInterface must run before any
                    // argument is read. Reading arguments first would misalign every value that
                    // follows.
                    data.enforceInterface(token);
                    onCreate();
                    // Writes the no-exception header that the caller's readException looks for
                    // first in the reply.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(token);
                    onPlay();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(token);
                    onPause();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(token);
                    onStop();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(token);
                    // Decodes the boolean the proxy wrote as 1 or 0. Any nonzero int is taken as
                    // true.
                    onPlayModeChanged(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(token);
                    // readString gives back null when the sender wrote a null string.
                    onTrackChanged(data.readString());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(token);
                    onPrepared();
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(token);
                    onLoading();
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(token);
                    onFinish();
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface(token);
                    // Java evaluates arguments left to right, so the first readInt yields offset
                    // and the second yields duration, matching the proxy's write order.
                    onSeek(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface(token);
                    // As with seek, the first int read is the index and the second is the value.
                    onBufferUpdate(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface(token);
                    // Left-to-right evaluation maps the ints in order. For example, a proxy call
                    // with 2, 1500, 4000, 1200, 9000 arrives as curIndex 2, curProgress 1500,
                    // bufferedPosition 4000, offset 1200 and duration 9000.
                    onProgressUpdate(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface(token);
                    // The int is read before the string, mirroring the order onError writes them
                    // in Proxy2.
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface(token);
                    // Same read order as the error case; only the code differs.
                    onMessage(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface(token);
                    onReset();
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface(token);
                    onSeekComplete();
                    reply.writeNoException();
                    return true;
                case 17:
                    data.enforceInterface(token);
                    onNext();
                    reply.writeNoException();
                    return true;
                case 18:
                    data.enforceInterface(token);
                    onReleased();
                    reply.writeNoException();
                    return true;
                case 19:
                    data.enforceInterface(token);
                    onSkip();
                    reply.writeNoException();
                    return true;
                case 20:
                    data.enforceInterface(token);
                    onPrevious();
                    reply.writeNoException();
                    return true;
                case 21:
                    data.enforceInterface(token);
                    onUrlChanged(data.readString());
                    reply.writeNoException();
                    return true;
                case 22:
                    data.enforceInterface(token);
                    onTitleChanged(data.readString());
                    reply.writeNoException();
                    return true;
                case 23:
                    data.enforceInterface(token);
                    // Case 23 is the last handled code, so any higher number falls through to the
                    // default handling below.
                    onDestroy();
                    reply.writeNoException();
                    return true;
            }
            // Codes not matched above go to Binder's default handling, which covers the
            // framework's reserved codes and returns false for anything it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * This is the sending side. It wraps a remote binder and turns each interface call into
         * one blocking transaction, using a fresh pair of pooled parcels for every call.
         */
        private static class Proxy2 implements AudioBinderCallback {
            /**
             * Binder of the receiving object, assigned once by the constructor and used for every
             * transaction.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onPlayModeChanged(boolean playMode) throws RemoteException {
                // Both parcels come from Parcel's pool and are handed back in finally, so they are
                // recycled even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first, because the stub's enforceInterface reads
                    // it before any argument.
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // The boolean is encoded as an int because the stub decodes it with readInt.
                    _data.writeInt(playMode ? 1 : 0);
                    // Flag 0 makes this an ordinary two-way call, so the thread blocks until the
                    // receiver's onTransact returns. transact returns false when the receiver did
                    // not handle the code, and throws RemoteException if the process is gone.
                    if (!this.remote.transact(5, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    // Rethrows an exception the receiver recorded in the reply. After a plain
                    // success header it returns normally.
                    _reply.readException();
                } finally {
                    // Once recycled, neither parcel may be read or written again by this method.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onBufferUpdate(int index, int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Index is written before value, which is the order the stub's two readInt
                    // calls consume them.
                    _data.writeInt(index);
                    _data.writeInt(value);
                    // Code 11 must stay in step with the stub case that calls onBufferUpdate.
                    if (!this.remote.transact(11, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCreate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Only the token is in data. The stub's case 1 reads nothing more before
                    // calling onCreate.
                    if (!this.remote.transact(1, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDestroy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 23 reaches the stub's onDestroy case, with no payload after the token.
                    if (!this.remote.transact(23, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    _data.writeInt(errorCode);
                    // writeString accepts null, which the stub's readString returns as null.
                    _data.writeString(errorMsg);
                    // Code 13 tells the stub to read an int and then a string and pass both to
                    // onError.
                    if (!this.remote.transact(13, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFinish() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 9 is matched by the stub's onFinish case.
                    if (!this.remote.transact(9, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onLoading() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 8 is matched by the stub's onLoading case.
                    if (!this.remote.transact(8, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMessage(int type, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Type and message are written in the same order as in onError; code 14 below
                    // keeps the receiver from confusing the two.
                    _data.writeInt(type);
                    _data.writeString(msg);
                    if (!this.remote.transact(14, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNext() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 17 is matched by the stub's onNext case.
                    if (!this.remote.transact(17, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 3 is matched by the stub's onPause case.
                    if (!this.remote.transact(3, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 2 is matched by the stub's onPlay case.
                    if (!this.remote.transact(2, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPrepared() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 7 is matched by the stub's onPrepared case.
                    if (!this.remote.transact(7, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPrevious() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 20 is matched by the stub's onPrevious case.
                    if (!this.remote.transact(20, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgressUpdate(int curIndex, int curProgress, int bufferedPosition, int offset, int duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // The five writes follow parameter order exactly, and the stub reads them back
                    // in the same sequence.
                    _data.writeInt(curIndex);
                    _data.writeInt(curProgress);
                    _data.writeInt(bufferedPosition);
                    _data.writeInt(offset);
                    _data.writeInt(duration);
                    // Code 12 makes the stub read five ints before calling onProgressUpdate.
                    if (!this.remote.transact(12, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReleased() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 18 is matched by the stub's onReleased case.
                    if (!this.remote.transact(18, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 15 is matched by the stub's onReset case.
                    if (!this.remote.transact(15, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSeek(int offset, int duration) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Offset goes first, then duration, matching the stub's two reads for code 10.
                    _data.writeInt(offset);
                    _data.writeInt(duration);
                    if (!this.remote.transact(10, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSeekComplete() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 16 is matched by the stub's onSeekComplete case.
                    if (!this.remote.transact(16, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSkip() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 19 is matched by the stub's onSkip case.
                    if (!this.remote.transact(19, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    // Code 4 is matched by the stub's onStop case.
                    if (!this.remote.transact(4, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTitleChanged(String title) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    _data.writeString(title);
                    // Code 22 makes the stub read one string and pass it to onTitleChanged.
                    if (!this.remote.transact(22, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onTrackChanged(String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    _data.writeString(msg);
                    // Code 6 makes the stub read one string and pass it to onTrackChanged.
                    if (!this.remote.transact(6, _data, _reply, 0)) {
                        i = DEFAULT_FLAG;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUrlChanged(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.norveza.support.audio.service.AudioBinderCallback");
                    int i;
                    _data.writeString(url);
                    // Code 21 makes the stub read one string and pass it to onUrlChanged.
                    if (!this.remote.transact(21, _data, _reply, 0)) {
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
