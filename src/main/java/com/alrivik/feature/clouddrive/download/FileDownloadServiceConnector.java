/*
 * Binds to the download service and hands its DownloadManager interface to callers in one of two
 * ways. whenServiceReady either runs the callback at once or queues it for onServiceConnected.
 * awaitService blocks on lock until a connection arrives. service is volatile: it is set on
 * connect and nulled on disconnect, and both paths call bindService again while it is null.
 */
package com.alrivik.feature.clouddrive.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.framework.fileupdown.download.DownloadManager;
import com.alrivik.feature.clouddrive.download.service.UCFileDownloadService;

import java.util.ArrayList;
import java.util.Iterator;

import com.alrivik.feature.clouddrive.download.AppContextProvider;

public class FileDownloadServiceConnector {
    /**
     * Guarded by synchronizing on the list itself, both where callbacks are added and where they
     * are drained.
     */
    private final ArrayList<ServiceReadyCallback> pendingCallbacks = new ArrayList<>();
    private volatile DownloadManager service;
    private final Object lock = new Object();
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Assigned before notifyAll, so waiters that wake in awaitService see a non-null value
            // and leave their loop.
            FileDownloadServiceConnector.this.service = DownloadManager.Stub.asInterface(iBinder);
            // Wake up callers blocked in awaitService()
            synchronized (FileDownloadServiceConnector.this.lock) {
                FileDownloadServiceConnector.this.lock.notifyAll();
            }
            // Pending callbacks are cleared after running, so each one runs only once.
            synchronized (FileDownloadServiceConnector.this.pendingCallbacks) {
                Iterator it = FileDownloadServiceConnector.this.pendingCallbacks.iterator();
                while (it.hasNext()) {
                    ((ServiceReadyCallback) it.next()).onServiceReady(FileDownloadServiceConnector.this.service);
                }
                FileDownloadServiceConnector.this.pendingCallbacks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Nothing is rebound here; the next whenServiceReady or awaitService call binds again.
            FileDownloadServiceConnector.this.service = null;
        }
    };

    public interface ServiceReadyCallback {
        void onServiceReady(DownloadManager downloadManager);
    }

    static class SingletonHolder {
        private static final FileDownloadServiceConnector INSTANCE = new FileDownloadServiceConnector();

        private SingletonHolder() {
        }

        static FileDownloadServiceConnector getInstance() {
            return INSTANCE;
        }
    }

    private FileDownloadServiceConnector() {
    }

    public static FileDownloadServiceConnector getInstance() {
        return SingletonHolder.getInstance();
    }

    public void whenServiceReady(ServiceReadyCallback serviceReadyCallback) {
        if (this.service != null) {
            serviceReadyCallback.onServiceReady(this.service);
            return;
        }
        DownloadManager ready;
        // Read again under the list lock. If the connection arrived after the fast-path check, the
        // callback runs here instead of being queued after the drain has already finished.
        synchronized (this.pendingCallbacks) {
            ready = this.service;
            if (ready == null) {
                this.pendingCallbacks.add(serviceReadyCallback);
            }
        }
        if (ready != null) {
            serviceReadyCallback.onServiceReady(ready);
            return;
        }
        Context context = AppContextProvider.getContext();
        // The flag 1 is Context.BIND_AUTO_CREATE. Each caller that queues a callback issues its
        // own bind request.
        context.bindService(new Intent(context, (Class<?>) UCFileDownloadService.class), this.serviceConnection, 1);
    }

    /**
     * Must not be called on the main thread: the connection is delivered there, so the wait would
     * never end.
     */
    public DownloadManager awaitService() {
        if (this.service == null) {
            Context context = AppContextProvider.getContext();
            context.bindService(new Intent(context, (Class<?>) UCFileDownloadService.class), this.serviceConnection, 1);
            synchronized (this.lock) {
                boolean interrupted = false;
                // The loop handles spurious wakeups. An interrupt does not stop the wait; it is
                // recorded and the thread's interrupt flag is restored afterwards.
                while (this.service == null) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException ignored) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return this.service;
    }
}
