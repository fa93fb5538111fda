package com.uc.framework.fileupdown.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The service the uploads run in. It sets up {@link FileUploadManager} when it is created, hands
 * its clients a binder through which they reach this service ({@link Stub#asInterface(IBinder)})
 * and carries their calls to the manager. A subclass handles the intents it is started with and
 * puts itself in the foreground while uploads run.
 */
public abstract class FileUploadService extends Service {

    private Stub mBinder;

    /** Handles an intent the service was started with; it may be null after a restart. */
    protected abstract void handleStartCommand(Intent intent);

    /** Puts the service in the foreground, so that the uploads go on in the background. */
    protected abstract void bindForeground(Context context);

    @Override
    public void onCreate() {
        super.onCreate();
        FileUploadManager.init(getApplicationContext());
        mBinder = new Stub(this, FileUploadManager.getInstance());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleStartCommand(intent);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private static FileUploadManager manager() throws RemoteException {
        FileUploadManager manager = FileUploadManager.getInstance();
        if (manager == null) {
            throw new RemoteException("upload service not ready");
        }
        return manager;
    }

    public void registerSession(String appId, String sessionId, int errorAction, ISessionCallback callback)
            throws RemoteException {
        manager().registerSession(appId, sessionId, errorAction, callback);
    }

    /** Starts the session's waiting uploads and keeps the service in the foreground for them. */
    public void startSession(String sessionId) throws RemoteException {
        bindForeground(this);
        FileUploadManager manager = manager();
        manager.resumeSession(sessionId, false);
        manager.startTask(sessionId);
    }

    public void suspendSession(String sessionId) throws RemoteException {
        manager().suspendAllTasks(sessionId);
    }

    /** True while the record waits or uploads. */
    public boolean isRecordRunning(String sessionId, String recordId) throws RemoteException {
        FileUploadRecord record = manager().getRecord(sessionId, recordId);
        return record != null && (record.getState() == FileUploadRecord.State.Queueing
                || record.getState() == FileUploadRecord.State.Uploading);
    }

    /** Stops the record's upload and takes it out of the session. */
    public void stopRecord(String sessionId, String recordId) throws RemoteException {
        manager().cancelTask(sessionId, recordId);
    }

    /** Reports the record as it stands now to the session's callback again. */
    public void notifyRecordFinished(String sessionId, String recordId) throws RemoteException {
        FileUploadManager manager = manager();
        FileUploadRecord record = manager.getRecord(sessionId, recordId);
        if (record != null) {
            manager.updateRecord(sessionId, record);
        }
    }

    /**
     * The binder the clients get; it leads back to the service in this process, and to the
     * manager for the clients that ask for {@link FileUploadManager2}.
     */
    public static class Stub extends Binder {
        private final FileUploadService mService;

        Stub(FileUploadService service, FileUploadManager manager) {
            mService = service;
            if (manager != null) {
                attachInterface(manager, FileUploadManager2.DESCRIPTOR);
            }
        }

        /** The service behind the binder, or null for no binder or one of another process. */
        public static FileUploadService asInterface(IBinder binder) {
            if (binder instanceof Stub) {
                return ((Stub) binder).mService;
            }
            return null;
        }
    }
}
