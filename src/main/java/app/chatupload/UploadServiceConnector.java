/*
 * Keeps one process-wide binding to the file up/down service and hands its interface to callers
 * through ServiceCallback. A caller is served at once when the service is bound. Otherwise its
 * callback is queued and the service is bound, and onServiceConnected then hands the interface to
 * every queued callback. A disconnect clears the interface and the queue, so the next connect
 * binds again.
 */
package app.chatupload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.framework.fileupdown.upload.FileUploadService;
import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.Iterator;

public class UploadServiceConnector {
    /**
     * The field is volatile so that connect can read the binder set by the connection callbacks
     * without taking a lock.
     */
    private volatile FileUploadService service;
    private final ArrayList<ServiceCallback> pendingCallbacks = new ArrayList<>();
    private final Object lock_per = new Object();
    ServiceConnection connection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            UploadServiceConnector.this.service = FileUploadService.Stub.asInterface(iBinder);
            synchronized (UploadServiceConnector.this.lock_per) {
                UploadServiceConnector.this.lock_per.notifyAll();
            }
            synchronized (UploadServiceConnector.this.pendingCallbacks) {
                Iterator it = UploadServiceConnector.this.pendingCallbacks.iterator();
                while (it.hasNext()) {
                    ((ServiceCallback) it.next()).onServiceReady(UploadServiceConnector.this.service);
                }
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            UploadServiceConnector.this.service = null;
            synchronized (UploadServiceConnector.this.pendingCallbacks) {
                UploadServiceConnector.this.pendingCallbacks.clear();
            }
        }
    };

    private UploadServiceConnector() {
    }

    /**
     * The instance is created when InstanceHolder is first used, and JVM class initialization
     * makes that happen only once.
     */
    static class InstanceHolder {
        private static final UploadServiceConnector instance = new UploadServiceConnector();

        static UploadServiceConnector getInstance() {
            return instance;
        }
    }

    public interface ServiceCallback {
        void onServiceReady(FileUploadService session);
    }

    public void connect(ServiceCallback serviceCallback) {
        if (this.service != null) {
            serviceCallback.onServiceReady(this.service);
            return;
        }
        FileUploadService current;
        // The re-check runs under the same lock that onServiceConnected takes after it sets the
        // service. A callback is therefore either served here or queued before the replay, and it
        // is never missed.
        synchronized (this.pendingCallbacks) {
            current = this.service;
            if (current == null) {
                this.pendingCallbacks.add(serviceCallback);
            }
        }
        if (current != null) {
            serviceCallback.onServiceReady(current);
            return;
        }
        Context context = AppContextHolder.getContext();
        // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if needed. Every call that
        // queues a callback binds again with the same connection.
        context.bindService(new Intent(context, UCFileUpDownService.class), this.connection, 1);
    }
}
