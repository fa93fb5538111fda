/*
 * Holds one process-wide binding to UCFileUpDownService and runs callbacks once its IUploadService
 * proxy is available. runWhenConnected calls back at once on the caller's thread if the proxy is
 * set; otherwise it queues the callback and requests a bind. onServiceConnected stores the proxy
 * and drains the queue. onServiceDisconnected clears the proxy, so the next request binds again.
 */
package app.tellenor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import appcontext.AppContextHolder;

import com.uc.framework.fileupdown.upload.IUploadService;
import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService;

import java.util.ArrayList;

public class UploadServiceConnector {

    public interface ServiceCallback {
        void onServiceReady(IUploadService service);
    }

    /**
     * volatile, so a proxy set in the connection callback is visible to runWhenConnected on other
     * threads.
     */
    private volatile IUploadService service;
    private final ArrayList<ServiceCallback> pendingCallbacks = new ArrayList<>();
    private final Object lock = new Object();
    // UCFileUpDownService
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName comp, IBinder iBinder) {
            UploadServiceConnector.this.service = IUploadService.Stub.asInterface(iBinder);
            // Wakes any thread waiting on lock once the proxy has been set.
            synchronized (lock) {
                lock.notifyAll();
            }
            synchronized (pendingCallbacks) {
                // Queued callbacks run in the order they were added, while pendingCallbacks is
                // locked, and the queue is cleared only after all of them have run.
                for (ServiceCallback callback : pendingCallbacks) {
                    callback.onServiceReady(service);
                }
                pendingCallbacks.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName comPonentName) {
            service = null;
        }
    };

    /**
     * The instance is created when getInstance first loads this holder class, and class loading
     * does that only once.
     */
    static class InstanceHolder {
        private static final UploadServiceConnector INSTANCE = new UploadServiceConnector();

        static UploadServiceConnector get() {
            return INSTANCE;
        }
    }

    public static UploadServiceConnector getInstance() {
        return InstanceHolder.get();
    }

    private UploadServiceConnector() {

    }

    public void runWhenConnected(ServiceCallback callback) {
        if (service != null) {
            callback.onServiceReady(service);
        }
        else {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);
            }
            Context context = AppContextHolder.getContext();
            Intent intent = new Intent(context, UCFileUpDownService.class);
            // Each call made while unbound requests a bind again with the same connection object;
            // BIND_AUTO_CREATE starts the service if it is not running.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

}
