/*
 * Process-wide holder of the bound upload service binder. runWhenBound runs a callback at once if
 * the binder is known. Otherwise it queues the callback in pending and binds the file up/down
 * service with BIND_AUTO_CREATE. On connection, the binder is stored, waiters on lock are woken,
 * and every queued callback is invoked and then cleared. A disconnect resets the binder, so later
 * calls bind again.
 */
package clouddrive.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService;
import appcontext.AppContextHolder;

import java.util.ArrayList;

public class UploadServiceConnector {
    /**
     * Null until the first connection and again after a disconnect.
     */
    private volatile IFileUploadService service;
    /**
     * Holds callbacks waiting for a connection. Access is guarded by synchronizing on the list
     * itself.
     */
    private final ArrayList<UploadServiceCallback> pending = new ArrayList<>();

    public interface UploadServiceCallback {
        void onServiceReady(IFileUploadService service);
    }

    /**
     * The nested holder creates the single instance when get is first called.
     */
    static class Holder {
        private static final UploadServiceConnector instance;

        static {
            instance = new UploadServiceConnector();
        }

        static UploadServiceConnector get() {
            return instance;
        }
    }

    final private Object lock = new Object();

    private UploadServiceConnector() {
    }

    public static UploadServiceConnector getInstance() {
        return UploadServiceConnector.Holder.get();
    }

    /**
     * When already bound, the callback runs immediately on the caller's thread.
     */
    public void runWhenBound(UploadServiceCallback callback) {
        if (service != null) {
            callback.onServiceReady(service);
            return;
        }

        synchronized (pending) {
            pending.add(callback);
        }

        Context context = AppContextHolder.getApplicationContext();
        Intent intent = new Intent(context, UCFileUpDownService.class);
        // A bind is requested on every call made while unbound, not only the first.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection connection = new android.content.ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The binder is stored before pending is drained, so runWhenBound calls from now on
            // take the immediate path.
            service = IFileUploadService.Stub.asInterface(iBinder);
            synchronized (lock) {
                lock.notifyAll();
            }

            // Callbacks run while the pending lock is held. A runWhenBound issued from inside one
            // would take the immediate path, because service is already set.
            synchronized (pending) {
                for (UploadServiceCallback callback : pending) {
                    callback.onServiceReady(service);
                }
                pending.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Queued callbacks are not touched here; only future calls see the null binder and
            // rebind.
            service = null;
        }
    };

}
