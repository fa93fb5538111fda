/*
 * Keeps one shared binding to UCFileUpDownService and hands out its FileUploadManager2 interface.
 * Callers either register a ServiceReadyCallback through runWhenConnected or block in
 * getServiceBlocking; both trigger bindService. onServiceConnected stores the interface, wakes
 * blocked callers through lock, then drains pendingCallbacks. The volatile uploadService is the
 * shared state; it becomes null again when the service disconnects, so the next call binds anew.
 */
package com.alrivik.feature.clouddrive.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService;

import java.util.ArrayList;

import appcontext.AppContextHolder;

public class UploadServiceManager {
    private volatile FileUploadManager2 uploadService;
    private final Object lock = new Object();
    private final ArrayList<ServiceReadyCallback> pendingCallbacks = new ArrayList<>();
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UploadServiceManager.this.uploadService = FileUploadManager2.Stub.asInterface(service);

            synchronized (lock) {
                lock.notifyAll();
            }

            // Queued callbacks run on the thread delivering onServiceConnected, each with the
            // newly connected interface, and the list is emptied so none runs twice.
            synchronized (pendingCallbacks) {
                for (ServiceReadyCallback callback : pendingCallbacks) {
                    callback.onServiceReady(uploadService);
                }
                pendingCallbacks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            uploadService = null;
        }
    };

    public static UploadServiceManager getInstance() {
        return InstanceHolder.get();
    }

    public void runWhenConnected(ServiceReadyCallback callback) {
        if (this.uploadService != null) {
            // Already connected: the callback runs synchronously on the caller's thread.
            callback.onServiceReady(this.uploadService);
        } else {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);
            }

            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(context, UCFileUpDownService.class);
            // Flag 1 is Context.BIND_AUTO_CREATE; every queued call binds again with the same
            // connection object.
            context.bindService(intent, serviceConnection, 1);

        }
    }

    public FileUploadManager2 getServiceBlocking() {
        if (uploadService == null) {
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(context, UCFileUpDownService.class);
            context.bindService(intent, serviceConnection, 1);

            synchronized (lock) {
                try {
                    if (uploadService == null) {
                        // Waits once; after an interruption the method returns whatever
                        // uploadService holds, which can still be null.
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }

        return uploadService;
    }


    /**
     * 监听上传服务连接
     */
    public interface ServiceReadyCallback {
        void onServiceReady(FileUploadManager2 uploadService);
    }

    static class InstanceHolder {

        private static final UploadServiceManager INSTANCE = new UploadServiceManager();

        static UploadServiceManager get() {
            return INSTANCE;
        }
    }

}
