/*
 * Connects the OCR and subject-life model clients to Dart through a method channel and keeps the
 * needed split-install modules and native libraries present. initialize builds one shared
 * instance, and each call re-runs initializeRequest, which bumps a generation counter, answers and
 * drops outstanding requests, and subscribes again. Channel and model callbacks capture the
 * generation they were made for and are ignored or answered with null once it is stale. Model
 * changes reach Dart as ready, updated or invalidated messages, while getActiveModelDir replies
 * wait on client status callbacks.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.Task;
import com.alrivik.bundle.ModuleManagerProvider;
import com.alrivik.feature.clouddrive.ondevicemodel.ocr.OcrModelClient;
import com.alrivik.feature.clouddrive.ondevicemodel.subject.SubjectLifeModelClient;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OnDeviceModelManager {
    private static final String[] NATIVE_LIBRARIES = {"onnxruntime", "qmni_infer_core", "qmni_core_vision_runtime"};
    private static final String MODEL_OCR = "ocr_model";
    private static final String MODEL_SUBJECT_LIFE = "subject_life_model";
    /**
     * Created on the first initialize call and never replaced.
     */
    private static OnDeviceModelManager instance;
    private final Context appContext;
    private final OcrModelClient ocrClient;
    private final SubjectLifeModelClient subjectClient;
    /**
     * Bound to the main looper, so install timeouts run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * getActiveModelDir requests not yet answered; complete removes each one, and
     * initializeRequest flushes the rest with null.
     */
    private final List<PendingCall> pendingCalls = new ArrayList<>();
    private MethodChannel channel;
    /**
     * Handles for the current generation; on re-initialization the previous ones are passed to
     * ModelDownloadManager.startSubscriber before being replaced.
     */
    private ModelDownloadManager.ModelSubscription ocrRegistration;
    private ModelDownloadManager.ModelSubscription subjectRegistration;
    /**
     * Non-null while a prepare request is outstanding; the reset callbacks null it, so
     * initializeRequest does not start a second prepare while one is pending.
     */
    private ModelDownloadManager.ModelCallback readyListener;
    private ModelDownloadManager.ModelCallback updateListener;
    /**
     * Active install monitor or null; ensureModulesInstalled does nothing while one is set.
     */
    private InstallMonitor splitListener;
    /**
     * Directory and bundle id last announced to Dart; null means nothing announced, which selects
     * Ready over Updated and skips Invalidated.
     */
    private String ocrDirPath;
    private String ocrBundleId;
    private String subjectDirPath;
    private String subjectBundleId;
    /**
     * Incremented by each initializeRequest; captured copies are compared with it to spot stale
     * callbacks.
     */
    private long generation;

    /**
     * Both clients' ready callbacks call ensureModulesInstalled, so a client that becomes
     * available later can still trigger the module install.
     */
    private OnDeviceModelManager(@NonNull Context context) {
        appContext = context.getApplicationContext();
        ocrClient = OcrModelClient.getInstance(appContext);
        ocrClient.setReadyCallback(this::ensureModulesInstalled);
        subjectClient = SubjectLifeModelClient.getInstance(appContext);
        subjectClient.setReadyCallback(this::ensureModulesInstalled);
    }

    /**
     * The context is used only on the first call; later calls reuse the instance but rebind it to
     * the given messenger.
     */
    @MainThread
    public static void initialize(@NonNull Context context, @NonNull BinaryMessenger messenger) {
        if (instance == null) {
            instance = new OnDeviceModelManager(context);
        }
        instance.initializeRequest(messenger);
    }

    private void initializeRequest(@NonNull BinaryMessenger messenger) {
        // Each initialization starts a new generation; callbacks from older ones are ignored.
        long operation = ++generation;
        // Detaching the old handler stops the previous channel from routing calls here.
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
        if (ocrRegistration != null) {
            // Relies on handles from getModelHandle being TaskCancelListener instances, whose
            // manager, entry and owner fields startSubscriber takes.
            ModelDownloadManager.startSubscriber(((TaskCancelListener) ocrRegistration).manager, ((TaskCancelListener) ocrRegistration).entry, ((TaskCancelListener) ocrRegistration).owner);
        }
        if (subjectRegistration != null) {
            ModelDownloadManager.startSubscriber(((TaskCancelListener) subjectRegistration).manager, ((TaskCancelListener) subjectRegistration).entry, ((TaskCancelListener) subjectRegistration).owner);
        }
        // Iterates a copy because complete removes each call from pendingCalls; detaching each
        // from its client first keeps a late status from reaching it.
        for (PendingCall pending : new ArrayList<>(pendingCalls)) {
            if (pending.isSubject) {
                subjectClient.removeStatusCallback(pending);
            } else {
                ocrClient.removeStatusCallback(pending);
            }
            pending.complete(null);
        }
        // With nothing cached, the first notification on the new channel is sent as Ready and no
        // Invalidated is sent.
        ocrDirPath = null;
        ocrBundleId = null;
        subjectDirPath = null;
        subjectBundleId = null;
        channel = new MethodChannel(messenger, "uc/on_device_model");
        // Each lambda captures this generation, so calls through an older channel or subscription
        // are treated as stale.
        channel.setMethodCallHandler((call, result) -> handleMethodCall(operation, call, result));
        ocrRegistration = ocrClient.getModelHandle((result, reason) -> notifyOcrModel(operation, result, reason));
        subjectRegistration = subjectClient.getModelHandle((result, reason) -> notifySubjectModel(operation, result, reason));
        // The reset callback nulls this field when the prepare ends, letting a later
        // initialization prepare again.
        if (readyListener == null) {
            readyListener = new ReadyCallbackReset(this);
            ocrClient.prepare(PrepareOptions.DEFAULT, readyListener);
        }
        if (updateListener == null) {
            updateListener = new FailureCallbackReset(this);
            subjectClient.prepare(PrepareOptions.DEFAULT, updateListener);
        }
        ensureModulesInstalled();
    }

    /**
     * Only getActiveModelDir is handled. A stale channel gets null; a missing or "ocr_model"
     * argument selects OCR, "subject_life_model" selects subject-life, and any other value gets
     * notImplemented. The reply is sent later by the PendingCall once the client reports its
     * status.
     */
    private void handleMethodCall(long operation, MethodCall call, MethodChannel.Result result) {
        if (!"getActiveModelDir".equals(call.method)) {
            result.notImplemented();
            return;
        }
        if (operation != generation) {
            result.success(null);
            return;
        }
        String requestedModel = (String) call.argument("model");
        boolean isSubject = MODEL_SUBJECT_LIFE.equals(requestedModel);
        if (!isSubject && requestedModel != null && !MODEL_OCR.equals(requestedModel)) {
            result.notImplemented();
            return;
        }
        PendingCall pending = new PendingCall(operation, result, isSubject);
        pendingCalls.add(pending);
        if (isSubject) {
            subjectClient.addStatusCallback(pending);
        } else {
            ocrClient.addStatusCallback(pending);
        }
    }

    /**
     * A null result or unavailable client invalidates any announced bundle, with reason
     * MODEL_DISABLED when a result exists but the client is off, otherwise the given reason or
     * MODEL_UNAVAILABLE, then forgets it. A usable result is announced only when its id or
     * directory differs from the cached pair.
     */
    private void notifyOcrModel(long operation, ModelResult result, String reason) {
        if (operation != generation) return;
        if (result == null || !ocrClient.isAvailable()) {
            if (ocrBundleId != null) {
                HashMap<String, Object> error = new HashMap<>();
                error.put("reason", result != null ? "MODEL_DISABLED" : reason != null ? reason : "MODEL_UNAVAILABLE");
                try {
                    channel.invokeMethod("onModelBundleInvalidated", error);
                } catch (RuntimeException ignored) {
                }
            }
            ocrDirPath = null;
            ocrBundleId = null;
            return;
        }
        String path = result.getFile().getAbsolutePath();
        if (!Objects.equals(ocrBundleId, result.getModelId()) || !Objects.equals(ocrDirPath, path)) {
            String method = ocrBundleId != null ? "onModelBundleUpdated" : "onModelBundleReady";
            Map<String, Object> arguments = buildResultMap(result);
            try {
                channel.invokeMethod(method, arguments);
            } catch (RuntimeException e) {
                // The cache stays unchanged, so the next notification for the same bundle retries
                // the announcement.
                return;
            }
            ocrDirPath = path;
            ocrBundleId = result.getModelId();
        }
    }

    /**
     * Same flow as notifyOcrModel for the subject-life client, except every message it sends
     * carries a model key set to subject_life_model.
     */
    private void notifySubjectModel(long operation, ModelResult result, String reason) {
        if (operation != generation) return;
        if (result == null || !subjectClient.isAvailable()) {
            if (subjectBundleId != null) {
                HashMap<String, Object> error = new HashMap<>();
                error.put("model", MODEL_SUBJECT_LIFE);
                error.put("reason", result != null ? "MODEL_DISABLED" : reason != null ? reason : "MODEL_UNAVAILABLE");
                try {
                    channel.invokeMethod("onModelBundleInvalidated", error);
                } catch (RuntimeException ignored) {
                }
            }
            subjectDirPath = null;
            subjectBundleId = null;
            return;
        }
        String path = result.getFile().getAbsolutePath();
        if (!Objects.equals(subjectBundleId, result.getModelId()) || !Objects.equals(subjectDirPath, path)) {
            boolean hadBundle = subjectBundleId != null;
            Map<String, Object> arguments = buildResultMap(result);
            arguments.put("model", MODEL_SUBJECT_LIFE);
            String method = hadBundle ? "onModelBundleUpdated" : "onModelBundleReady";
            try {
                channel.invokeMethod(method, arguments);
            } catch (RuntimeException e) {
                return;
            }
            subjectDirPath = path;
            subjectBundleId = result.getModelId();
        }
    }

    /**
     * If both modules are installed it loads the native libraries at once; otherwise it starts one
     * InstallMonitor. splitListener is assigned before start, so if start throws, the catch can
     * cancel that monitor and free the slot for a retry.
     */
    private void ensureModulesInstalled() {
        if (splitListener != null) return;
        if (!ocrClient.isAvailable() && !subjectClient.isAvailable()) return;
        try {
            SplitInstallManager manager = ModuleManagerProvider.getInstance(appContext).getSplitInstallManager();
            if (manager.getInstalledModules().contains("on_device_model_ocr")
                    && manager.getInstalledModules().contains("on_device_model_runtime")) {
                loadNativeLibraries();
                return;
            }
            splitListener = new InstallMonitor(manager);
            splitListener.start();
        } catch (Throwable t) {
            InstallMonitor monitor = splitListener;
            if (monitor != null) monitor.cancel();
            t.toString();
        }
    }

    /**
     * Reply map with the model directory's absolute path under dir and the model id under
     * bundleId; subject-life callers add a model key.
     */
    private static Map<String, Object> buildResultMap(ModelResult result) {
        HashMap<String, Object> response = new HashMap<>();
        response.put("dir", result.getFile().getAbsolutePath());
        response.put("bundleId", result.getModelId());
        return response;
    }

    /**
     * Loads each library in NATIVE_LIBRARIES order; a failure on one is swallowed and the rest are
     * still tried.
     */
    private void loadNativeLibraries() {
        if (!ocrClient.isAvailable() && !subjectClient.isAvailable()) return;
        for (String library : NATIVE_LIBRARIES) {
            try {
                SplitInstallHelper.loadLibrary(appContext, library);
            } catch (Throwable t) {
                t.toString();
            }
        }
    }

    // Access for the callback classes declared outside this class.
    static void setReadyListener(OnDeviceModelManager manager, ModelDownloadManager.ModelCallback listener) {
        manager.readyListener = listener;
    }

    static void setUpdateListener(OnDeviceModelManager manager, ModelDownloadManager.ModelCallback listener) {
        manager.updateListener = listener;
    }

    static InstallMonitor getInstallMonitor(OnDeviceModelManager manager) {
        return manager.splitListener;
    }

    static void loadNativeLibrariesOf(OnDeviceModelManager manager) {
        manager.loadNativeLibraries();
    }

    /**
     * Tracks one install of the two modules and acts only while it is the manager's splitListener,
     * so a cancelled or replaced monitor ignores its own late callbacks.
     */
    final class InstallMonitor implements SplitInstallStateUpdatedListener {
        final SplitInstallManager manager;
        /**
         * One task per monitor, so removeCallbacks in cancel removes only this monitor's timeout.
         */
        final Runnable timeoutTask = new InstallTimeoutTask(this);
        Task<Integer> installTask;

        InstallMonitor(SplitInstallManager manager) {
            this.manager = manager;
        }

        OnDeviceModelManager getOwner() {
            return OnDeviceModelManager.this;
        }

        /**
         * The listener and timeout are in place before startInstall is called; a failure to start
         * cancels the monitor through InstallStartFailureListener.
         */
        void start() {
            manager.registerListener(this);
            mainHandler.postDelayed(timeoutTask, 120_000L);
            installTask = manager.startInstall(SplitInstallRequest.newBuilder()
                    .addModule("on_device_model_ocr")
                    .addModule("on_device_model_runtime")
                    .build());
            installTask.addOnFailureListener(new InstallStartFailureListener(this));
        }

        /**
         * Idempotent: only the current monitor clears the slot, removes its timeout and
         * unregisters; a second call or a replaced monitor does nothing.
         */
        void cancel() {
            if (splitListener != this) return;
            splitListener = null;
            mainHandler.removeCallbacks(timeoutTask);
            manager.unregisterListener(this);
        }

        /**
         * Non-terminal statuses are ignored; for INSTALLED, FAILED or CANCELED the handling goes
         * to a SplitInstallSuccessListener that runs once installTask succeeds.
         */
        @Override
        public void onStateUpdate(@NonNull SplitInstallSessionState state) {
            int status = state.status();
            if (splitListener != this || (status != SplitInstallSessionStatus.INSTALLED
                    && status != SplitInstallSessionStatus.FAILED
                    && status != SplitInstallSessionStatus.CANCELED)) {
                return;
            }
            installTask.addOnSuccessListener(new SplitInstallSuccessListener(this, state, status));
        }
    }

    /**
     * One pending getActiveModelDir reply, registered as a status callback on the chosen client;
     * done ensures Dart is answered at most once, whichever of success, failure or flush comes
     * first.
     */
    private final class PendingCall implements ModelDownloadManager.ModelCallback {
        final long generation;
        final MethodChannel.Result result;
        final boolean isSubject;
        boolean done;

        PendingCall(long generation, MethodChannel.Result result, boolean isSubject) {
            this.generation = generation;
            this.result = result;
            this.isSubject = isSubject;
        }

        /**
         * Answers null if the manager was re-initialized since the request or the client is no
         * longer available; otherwise dir and bundleId, plus model for subject-life.
         */
        @Override
        public void onSuccess(ModelResult value) {
            boolean available = isSubject ? subjectClient.isAvailable() : ocrClient.isAvailable();
            Map<String, Object> response = buildResultMap(value);
            if (isSubject) response.put("model", MODEL_SUBJECT_LIFE);
            complete(generation != OnDeviceModelManager.this.generation || !available ? null : response);
        }

        @Override
        public void onFailure(String reason) {
            complete(null);
        }

        /**
         * Marks done and drops the call from pendingCalls before replying; an exception from the
         * reply is ignored.
         */
        void complete(Map<String, Object> response) {
            if (done) return;
            done = true;
            pendingCalls.remove(this);
            try {
                result.success(response);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
