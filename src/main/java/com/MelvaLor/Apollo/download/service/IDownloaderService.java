/*
 * Binder IPC contract that tells a downloader service when an IPlayingDownloader is created or
 * destroyed. Callers get an implementation from Stub.asInterface. It returns the local Stub when
 * the binder is in this process, and otherwise wraps the binder in Proxy. Proxy writes each call
 * into a Parcel with the interface token and the downloader's binder, and Stub.onTransact reads it
 * back and calls the matching method. Both sides must agree on the transaction codes: 1 for
 * create, 2 for destroy. A process-wide default implementation can be registered once and runs
 * when the remote side does not handle a transaction.
 */
package com.MelvaLor.Apollo.download.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDownloaderService extends IInterface {
    void onPlayingDownloaderCreate(IPlayingDownloader iPlayingDownloader) throws RemoteException;

    void onPlayingDownloaderDestroy(IPlayingDownloader iPlayingDownloader) throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloaderService {
        /**
         * Proxy writes this string as the interface token and onTransact checks it, so the literal
         * used in Proxy must stay identical; on a mismatch the receiving side rejects the call.
         */
        private static final String DESCRIPTOR = "com.MelvaLor.Apollo.download.service.IDownloaderService";
        /**
         * Proxy sends the literals 1 and 2 to transact, so renumbering only one side would route
         * create and destroy calls to the wrong method.
         */
        static final int TRANSACTION_onPlayingDownloaderCreate = 1;
        static final int TRANSACTION_onPlayingDownloaderDestroy = 2;

        private static class Proxy implements IDownloaderService {
            /**
             * Fallback shared by every proxy in the process; it is written only through
             * Stub.setDefaultImpl.
             */
            public static IDownloaderService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.MelvaLor.Apollo.download.service.IDownloaderService";
            }

            public void onPlayingDownloaderCreate(IPlayingDownloader iPlayingDownloader) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.MelvaLor.Apollo.download.service.IDownloaderService");
                    obtain.writeStrongBinder(iPlayingDownloader != null ? iPlayingDownloader.asBinder() : null);
                    // transact returns false when the remote side did not handle the code, and
                    // only then, with a default implementation registered, is the call run
                    // locally. On the other path, readException rethrows any exception the remote
                    // side wrote into the reply.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onPlayingDownloaderCreate(iPlayingDownloader);
                    }
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void onPlayingDownloaderDestroy(IPlayingDownloader iPlayingDownloader) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.MelvaLor.Apollo.download.service.IDownloaderService");
                    obtain.writeStrongBinder(iPlayingDownloader != null ? iPlayingDownloader.asBinder() : null);
                    // Same fallback rule as the create call, using code 2.
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().onPlayingDownloaderDestroy(iPlayingDownloader);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it, so in-process callers skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloaderService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A null argument returns false and stores nothing. Once a value is stored, any later call
         * throws, even with null.
         */
        public static boolean setDefaultImpl(IDownloaderService iDownloaderService) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iDownloaderService == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iDownloaderService;
                return true;
            }
        }

        public static IDownloaderService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object that is not an IDownloaderService is also wrapped in a Proxy instead
            // of being cast.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IDownloaderService)) ? new Proxy(iBinder) : (IDownloaderService) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i != 2) {
                    // For this code the reply carries only the descriptor string; any other
                    // unknown code goes to Binder's default handling.
                    if (i != 1598968902) {
                        return super.onTransact(i, parcel, parcel2, i2);
                    }
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                }
                // The token written by Proxy is checked before the binder argument is read.
                parcel.enforceInterface(DESCRIPTOR);
                onPlayingDownloaderDestroy(com.MelvaLor.Apollo.download.service.IPlayingDownloader.Stub.asInterface(parcel.readStrongBinder()));
                // The empty success marker lets Proxy's readException return normally.
                parcel2.writeNoException();
                return true;
            }
            parcel.enforceInterface(DESCRIPTOR);
            onPlayingDownloaderCreate(com.MelvaLor.Apollo.download.service.IPlayingDownloader.Stub.asInterface(parcel.readStrongBinder()));
            parcel2.writeNoException();
            return true;
        }
    }

    /**
     * No-op implementation with no binder, usable as the argument to setDefaultImpl.
     */
    public static class Default implements IDownloaderService {
        public IBinder asBinder() {
            return null;
        }

        public void onPlayingDownloaderCreate(IPlayingDownloader iPlayingDownloader) throws RemoteException {
        }

        public void onPlayingDownloaderDestroy(IPlayingDownloader iPlayingDownloader) throws RemoteException {
        }
    }
}
