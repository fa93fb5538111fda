/*
 * Keeps one process-wide handle to the download manager that UCFileDownloadService exposes, and
 * hands it out either to queued listeners or by blocking the caller. While no handle is held, both
 * entry points bind with BIND_AUTO_CREATE. onServiceConnected stores the handle, wakes threads
 * waiting on lock, then drains and runs the queued listeners. The service field is volatile so
 * readers outside the locks see the value set on connect, and it is reset to null on disconnect so
 * the next request binds again.
 */
package com.alrivik.feature.clouddrive.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.framework.fileupdown.download.IFileDownloadManager;
import com.alrivik.feature.clouddrive.download.service.UCFileDownloadService;

import java.util.ArrayList;

import appcontext.AppContextHolder;

public class CloudDownloadServiceManager {
    private volatile IFileDownloadManager service;
    /**
     * Listeners queued while unbound. Its own monitor also guards the read of service in
     * runWhenBound.
     */
    private final ArrayList<ServiceReadyListener> pendingCallbacks = new ArrayList<>();
    /**
     * Monitor used only for the wait/notify handshake between getServiceBlocking and
     * onServiceConnected.
     */
    private final Object lock = new Object();

    public static CloudDownloadServiceManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private CloudDownloadServiceManager() {

    }

    static class SingletonHolder {
        private static final CloudDownloadServiceManager INSTANCE = new CloudDownloadServiceManager();

        static CloudDownloadServiceManager getInstance() {
            return INSTANCE;
        }
    }

    public interface ServiceReadyListener {
        void onServiceReady(IFileDownloadManager manager2);
    }

    public void runWhenBound(ServiceReadyListener callback) {
        IFileDownloadManager ready;
        // The handle is read and the listener queued under the same monitor that
        // onServiceConnected drains under, so a listener either runs with the stored handle or is
        // queued before the drain copies the list.
        synchronized (pendingCallbacks) {
            ready = service;
            if (ready == null) {
                pendingCallbacks.add(callback);
            }
        }
        if (ready != null) {
            callback.onServiceReady(ready);
        } else {
            Context context = AppContextHolder.getContext();
            // A queued listener is run later from onServiceConnected, on the thread that delivers
            // connection callbacks, not on the caller's thread.
            context.bindService(new Intent(context, UCFileDownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IFileDownloadManager.Stub.asInterface(binder);
            synchronized (lock) {
                // The handle is stored before notifyAll, so waiters in getServiceBlocking find it
                // non-null when they recheck their loop.
                lock.notifyAll();
            }
            ArrayList<ServiceReadyListener> pendings;
            synchronized (pendingCallbacks) {
                // The list is copied and cleared under the monitor and the listeners are called
                // outside it, so a listener can call runWhenBound again without holding the queue
                // lock.
                pendings = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
            }
            for (ServiceReadyListener pending : pendings) {
                pending.onServiceReady(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    // Binds the service if needed and blocks until it is connected.
    public IFileDownloadManager getServiceBlocking() {
        if (service == null) {
            Context context = AppContextHolder.getContext();
            context.bindService(new Intent(context, UCFileDownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            synchronized (lock) {
                boolean interrupted = false;
                // Waiting in a loop covers spurious wakeups. An interrupt does not end the wait;
                // it is remembered and restored once the loop exits.
                while (service == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ignored) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return service;
    }
}
