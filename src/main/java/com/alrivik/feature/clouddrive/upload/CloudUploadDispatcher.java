package com.alrivik.feature.clouddrive.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.uc.framework.fileupdown.upload.FileUploadService;
import com.uc.framework.fileupdown.upload.FileUploadSession;
import com.uc.framework.fileupdown.upload.FileUploader;
import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.uc.framework.fileupdown.upload.IFileUploadSession;
import com.uc.framework.fileupdown.upload.UploadManager;
import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the cloud-drive code to the upload service and hands it to the callers' steps: a step
 * given before the service is bound waits in a queue and runs once the binding comes; a step given
 * afterwards runs at once on the caller's thread. Each entry point hands the step the view of the
 * service that it works with.
 */
public final class CloudUploadDispatcher {
    private static final CloudUploadDispatcher sInstance = new CloudUploadDispatcher();

    /** A step that works with the service as the backup uploads see it. */
    public interface ServiceTask {
        void execute(IFileUploadService service);
    }

    /** A step of the cloud drive's upload manager, run with the service's upload session. */
    public interface UploadStep {
        void upload(FileUploadSession session);
    }

    /** A step that works with the client's handle on the uploads. */
    public interface UploaderTask {
        void onUploaderReady(FileUploader uploader);
    }

    /** Receives the upload service's task store, to sync a session with it. */
    public interface TaskQueryCallback {
        void onTasksQueried(IFileUploadService tasks);
    }

    /**
     * A step that runs once the service is there. A step overrides the one method that takes the view
     * it needs; the entry point it is given to decides which view that is.
     */
    public interface CloudUploadCallback extends ServiceTask, UploaderTask, UploadStep {
        /** {@link #runWithService}: by default hands the service on to onServiceReady. */
        @Override
        default void execute(IFileUploadService service) {
            onServiceReady(service);
        }

        default void onServiceReady(IFileUploadService service) {
        }

        /** {@link #requestUploader}. */
        @Override
        default void onUploaderReady(FileUploader uploader) {
        }

        /** {@link #dispatch}. */
        default void execute(IFileUploadSession session) {
        }

        /** {@link #requestService}. */
        default void onServiceReady(UploadManager manager) {
        }

        /** {@link #whenServiceReady}. */
        default void onUploadReady(UploadManager manager) {
        }

        /** {@link #execute(CloudUploadCallback)}. */
        default void run(FileUploadService service) {
        }

        /** {@link #post}: the upload steps of the cloud-drive uploader. */
        @Override
        default void upload(FileUploadSession session) {
        }
    }

    private interface Pending {
        void run(FileUploadService service, FileUploadManager manager);
    }

    private final List<Pending> mPending = new ArrayList<>();
    private final Object mLock = new Object();
    private volatile FileUploadService mService;
    private boolean mBinding;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            FileUploadService service = FileUploadService.Stub.asInterface(binder);
            List<Pending> pending;
            synchronized (mLock) {
                mService = service;
                mBinding = false;
                pending = new ArrayList<>(mPending);
                mPending.clear();
                mLock.notifyAll();
            }
            if (service == null) {
                return;
            }
            FileUploadManager manager = FileUploadManager.getInstance();
            for (Pending p : pending) {
                p.run(service, manager);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mLock) {
                mService = null;
                mBinding = false;
            }
        }
    };

    private CloudUploadDispatcher() {
    }

    public static CloudUploadDispatcher getInstance() {
        return sInstance;
    }

    public static CloudUploadDispatcher getsInstance() {
        return sInstance;
    }

    private void bind() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        synchronized (mLock) {
            if (mBinding || mService != null) {
                return;
            }
            mBinding = true;
        }
        context.bindService(new Intent(context, UCFileUpDownService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    private void enqueue(Pending pending) {
        FileUploadService service = mService;
        if (service != null) {
            pending.run(service, FileUploadManager.getInstance());
            return;
        }
        synchronized (mLock) {
            service = mService;
            if (service == null) {
                mPending.add(pending);
            }
        }
        if (service != null) {
            pending.run(service, FileUploadManager.getInstance());
        } else {
            bind();
        }
    }

    /** Runs the task with the service as the backup uploads see it. */
    public void runWithService(ServiceTask task) {
        if (task == null) {
            return;
        }
        enqueue((service, manager) -> {
            if (manager != null) {
                task.execute((IFileUploadService) manager);
            }
        });
    }

    /** Runs the listener with the client's handle on the uploads. */
    public void requestUploader(UploaderTask task) {
        if (task == null) {
            return;
        }
        enqueue((service, manager) -> {
            FileUploader uploader = asUploader(manager);
            if (uploader != null) {
                task.onUploaderReady(uploader);
            }
        });
    }

    /** Runs the step with the service's session operations. */
    public void dispatch(CloudUploadCallback callback) {
        if (callback == null) {
            return;
        }
        enqueue((service, manager) -> {
            IFileUploadSession session = asSession(manager);
            if (session != null) {
                callback.execute(session);
            }
        });
    }

    /** Runs the upload manager's step with the service's upload session. */
    public void post(UploadStep step) {
        if (step == null) {
            return;
        }
        enqueue((service, manager) -> {
            if (manager != null) {
                step.upload(manager);
            }
        });
    }

    /** Runs the step with the service as the plugin channel sees it. */
    public void requestService(CloudUploadCallback callback) {
        if (callback == null) {
            return;
        }
        enqueue((service, manager) -> {
            if (manager != null) {
                callback.onServiceReady((UploadManager) manager);
            }
        });
    }

    /** Like {@link #requestService}, for the steps that answer the plugin channel's queries. */
    public void whenServiceReady(CloudUploadCallback callback) {
        if (callback == null) {
            return;
        }
        enqueue((service, manager) -> {
            if (manager != null) {
                callback.onUploadReady((UploadManager) manager);
            }
        });
    }

    /** Runs the step with the bound service itself. */
    public void execute(CloudUploadCallback callback) {
        if (callback == null) {
            return;
        }
        enqueue((service, manager) -> callback.run(service));
    }

    /** Hands the callback the service's task store once it is there. */
    public void queryTasks(TaskQueryCallback callback) {
        if (callback == null) {
            return;
        }
        enqueue((service, manager) -> {
            if (manager != null) {
                callback.onTasksQueried(manager);
            }
        });
    }

    /** The service if it is bound now, else null (and the binding is started). */
    public IFileUploadService getService() {
        if (mService == null) {
            bind();
            return null;
        }
        return FileUploadManager.getInstance();
    }

    /** The service's session operations; binds first and waits for the binding if need be. */
    public IFileUploadSession getSession() {
        return asSession(awaitService());
    }

    /** The service as the plugin channel sees it; waits for the binding if need be. */
    public UploadManager getManager() {
        return awaitService();
    }

    /**
     * Waits for the binding (not on the main thread: the binding is delivered there) and returns
     * the service, or null if it does not come.
     */
    public FileUploadManager awaitService() {
        if (mService == null) {
            bind();
            synchronized (mLock) {
                if (mService == null) {
                    try {
                        mLock.wait(5000L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            if (mService == null) {
                return null;
            }
        }
        return FileUploadManager.getInstance();
    }

    private static FileUploader asUploader(Object manager) {
        return manager instanceof FileUploader ? (FileUploader) manager : null;
    }

    private static IFileUploadSession asSession(Object manager) {
        return manager instanceof IFileUploadSession ? (IFileUploadSession) manager : null;
    }
}
