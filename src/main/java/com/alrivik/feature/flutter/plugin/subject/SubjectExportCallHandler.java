/*
 * Serves two Flutter calls and answers any other method as not implemented. getDeviceCapability
 * arms a 3-second timeout and starts a virtual-machine user check, and an AtomicBoolean lets only
 * one path complete the result. savePng validates the bytes, admits one save at a time through the
 * busy flag, requests storage permission below Android Q, then queues a SaveTask on the work
 * thread with a 30-second start timeout. The task writes the PNG to the album and posts its
 * outcome to the main handler, which clears busy and completes the result.
 */
package com.alrivik.feature.flutter.plugin.subject;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.newshare.CloudShareImageSaver;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.VirtualMachineUserUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import capabilitycheck.CapabilityCheckCallback;
import capabilitycheck.CapabilityTimeoutRunnable;
import devicecapability.DeviceCapabilityReader;
import appcontext.AppContextHolder;

/**
 * Handles Flutter MethodChannel calls for subject export.
 * <p>
 * {@code getDeviceCapability} reports the device capability, and {@code savePng} writes
 * the PNG bytes to the device album through {@link CloudShareImageSaver} and finishes
 * the MethodChannel result. The save entry rejects non-PNG arguments before scheduling work.
 */
public final class SubjectExportCallHandler implements MethodChannel.MethodCallHandler {

    private static final String TAG = "SubjectExport";

    /**
     * Time a scheduled SaveTask has to begin on the work thread before SaveTimeoutRunnable fails
     * it with saveTimeout.
     */
    private static final long SAVE_TIMEOUT_MS = 30_000L;
    /**
     * How long the storage permission request below Android Q may stay unanswered before the call
     * fails with permissionTimeout.
     */
    private static final long PERMISSION_TIMEOUT_MS = 60_000L;

    /**
     * Compared by isPng against the first 8 bytes of the payload.
     */
    private static final byte[] PNG_SIGNATURE = {
            (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A
    };
    /**
     * Compared by isPng against the last 12 bytes of the payload.
     */
    private static final byte[] PNG_IEND_CHUNK = {
            0, 0, 0, 0, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82
    };

    /**
     * Main-looper handler for timeouts and for bringing capability and save outcomes back to the
     * main thread, where busy is read and reset.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Only one save runs at a time; overlapping saves are rejected.
    private boolean busy;

    /** Reads the device capability on the main thread and completes the result once. */
    public static void deliverDeviceCapability(SubjectExportCallHandler handler, AtomicBoolean resultCompleted,
            Runnable timeout, MethodChannel.Result result, boolean isVirtualMachineUser) {
        // compareAndSet(false, true) claims the result, so this becomes a no-op if the timeout or
        // another path completed it first; the timeout is cancelled only after a successful claim.
        handler.mainHandler.post(() -> {
            if (!resultCompleted.compareAndSet(false, true)) {
                return;
            }
            handler.mainHandler.removeCallbacks(timeout);
            Map<String, Object> capability;
            // A reader failure is logged and reported as capabilityUnavailable so the result is
            // not left open.
            try {
                capability = DeviceCapabilityReader.read();
            } catch (Throwable error) {
                ULog.w(TAG, "getDeviceCapability failed", error);
                result.error("capabilityUnavailable", "Unable to read device capability", null);
                return;
            }
            result.success(capability);
        });
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("getDeviceCapability".equals(call.method)) {
            // The result is completed at most once, by the check or by the timeout.
            final AtomicBoolean resultCompleted = new AtomicBoolean(false);
            Runnable timeout = new CapabilityTimeoutRunnable(resultCompleted, result);
            // Posted before the check starts, so a check that never calls back is still answered
            // after 3 seconds.
            mainHandler.postDelayed(timeout, 3000L);

            try {
                VirtualMachineUserUtil.checkVirtualMachineUser(new CapabilityCheckCallback(this, resultCompleted, timeout, result));
            } catch (Throwable error) {
                ULog.w(TAG, "schedule device capability check failed", error);
                if (resultCompleted.compareAndSet(false, true)) {
                    mainHandler.removeCallbacks(timeout);
                    result.error("capabilityUnavailable", "Unable to check device capability", null);
                }
            }
            return;
        }

        if (!"savePng".equals(call.method)) {
            result.notImplemented();
            return;
        }

        Object arguments = call.arguments;
        // Non-byte[] arguments and arrays failing isPng are rejected before busy is touched, so a
        // bad call never blocks later saves.
        if (!(arguments instanceof byte[]) || !isPng((byte[]) arguments)) {
            result.error("invalidPng", "Expected encoded PNG bytes", null);
            return;
        }

        // A second savePng while one is in flight fails with busy; the flag set below is cleared
        // by the paths that complete the result.
        if (busy) {
            result.error("busy", "A subject save is already in progress", null);
            return;
        }
        byte[] pngBytes = (byte[]) call.arguments;
        busy = true;

        // From Android Q the save is scheduled without requesting storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scheduleSave(pngBytes, result);
            return;
        }

        // Here the flag starts true and means the result is still open; whichever of the timeout,
        // permission callback or request failure flips it to false first completes the result and
        // clears busy.
        AtomicBoolean resultCompleted = new AtomicBoolean(true);
        Runnable timeout = () -> {
            if (resultCompleted.compareAndSet(true, false)) {
                busy = false;
                result.error("permissionTimeout", "Storage permission request timed out", null);
            }
        };
        mainHandler.postDelayed(timeout, PERMISSION_TIMEOUT_MS);
        try {
            // The callback body is posted to the main handler so claiming the result, cancelling
            // the timeout and touching busy happen on the main thread.
            PermissionsUtil.requestStoragePermission(granted -> mainHandler.post(() -> {
                if (!resultCompleted.compareAndSet(true, false)) {
                    return;
                }
                mainHandler.removeCallbacks(timeout);
                // Boolean.TRUE.equals treats a null grant the same as a denial.
                if (Boolean.TRUE.equals(granted)) {
                    scheduleSave(pngBytes, result);
                } else {
                    busy = false;
                    result.error("permissionDenied", "Storage permission was denied", null);
                }
            }), true, null, "Gallery_Download");
        } catch (Throwable error) {
            ULog.w(TAG, "request storage permission failed", error);
            // Completes the result only if the timeout or callback has not already done so.
            if (resultCompleted.compareAndSet(true, false)) {
                mainHandler.removeCallbacks(timeout);
                busy = false;
                result.error("permissionDenied", "Unable to request storage permission", null);
            }
        }
    }

    private void scheduleSave(byte[] pngBytes, MethodChannel.Result result) {
        SaveTask task = new SaveTask(pngBytes, result);
        // The timeout is posted before the task is queued, so a task that never reaches a work
        // thread is still failed after 30 seconds.
        mainHandler.postDelayed(task.timeoutRunnable, SAVE_TIMEOUT_MS);
        try {
            ThreadManager.post(ThreadManager.THREAD_WORK, task);
        } catch (Throwable error) {
            ULog.w(TAG, "schedule subject save failed", error);
            // If queueing throws, fail cancels the timeout and completes the result at once.
            task.fail("saveFailed", "Unable to schedule subject save");
        }
    }

    /** Single-use save task that stores its payload before scheduling. */
    final class SaveTask implements Runnable {

        private final byte[] pngBytes;
        private final MethodChannel.Result result;
        /**
         * True means the task is still unclaimed; run and fail each compareAndSet it to false, so
         * only the first of them takes effect.
         */
        private final AtomicBoolean started = new AtomicBoolean(true);
        /**
         * One per task, so run and fail can cancel exactly this task's timeout.
         */
        private final Runnable timeoutRunnable = new SaveTimeoutRunnable(this);

        SaveTask(byte[] pngBytes, MethodChannel.Result result) {
            this.pngBytes = pngBytes;
            this.result = result;
        }

        /** Completes the save result and clears the busy state. */
        public static void finishSave(SaveTask task, boolean saved) {
            // Runs on the main handler after the album write; busy is cleared before replying, so
            // Dart can start another save as soon as this result arrives.
            task.outerHandler().busy = false;
            if (saved) {
                task.result.success(null);
            } else {
                task.result.error("saveFailed", "Unable to save subject PNG", null);
            }
        }

        /**
         * Used by the timeout and by scheduling failures; after claiming the task it cancels the
         * timeout, removes the task from the work queue if still pending, clears busy and replies
         * with the given code.
         */
        void fail(String code, String message) {
            if (!started.compareAndSet(true, false)) {
                return;
            }
            mainHandler.removeCallbacks(timeoutRunnable);
            ThreadManager.removeRunnable(this);
            busy = false;
            result.error(code, message, null);
        }

        @Override
        public void run() {
            // Returns at once if fail already claimed the task, so a timed-out save is never
            // written.
            if (!started.compareAndSet(true, false)) {
                return;
            }

            // Cancelled after the claim so the timeout cannot report saveTimeout for a save
            // already underway.
            mainHandler.removeCallbacks(timeoutRunnable);

            boolean saved;
            try {
                // A random UUID keeps names distinct across saves, giving quark_subject_ followed
                // by the UUID and .png.
                String displayName = "quark_subject_" + UUID.randomUUID() + ".png";
                saved = CloudShareImageSaver.INSTANCE.savePngToAlbum(AppContextHolder.getAppContext(), pngBytes, displayName);
            } catch (Throwable error) {
                // The failure is posted from the finally block so the result is completed even if
                // logging throws.
                try {
                    ULog.w(TAG, "savePngToAlbum failed", error);
                } finally {
                    mainHandler.post(new SaveFailureRunnable(this, false));
                }
                return;
            }
            // The outcome is posted to the main handler, where finishSave clears busy and replies.
            mainHandler.post(() -> finishSave(this, saved));
        }

        private SubjectExportCallHandler outerHandler() {
            return SubjectExportCallHandler.this;
        }
    }

    /**
     * Checks only the length, the leading signature and the trailing chunk bytes; the bytes
     * between are not parsed, so a 45-byte array matching both ends passes.
     */
    private static boolean isPng(byte[] value) {
        // Smallest size holding the signature, the IHDR chunk and the IEND chunk.
        if (value.length < 45) {
            return false;
        }
        for (int index = 0; index < PNG_SIGNATURE.length; index++) {
            if (value[index] != PNG_SIGNATURE[index]) {
                return false;
            }
        }
        // For a 100-byte array the trailer comparison covers indices 88 to 99.
        int trailerOffset = value.length - PNG_IEND_CHUNK.length;
        for (int index = 0; index < PNG_IEND_CHUNK.length; index++) {
            if (value[trailerOffset + index] != PNG_IEND_CHUNK[index]) {
                return false;
            }
        }
        return true;
    }
}
