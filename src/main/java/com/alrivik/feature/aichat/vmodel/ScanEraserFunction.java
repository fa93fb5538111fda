/*
 * Singleton function step that opens the paint window on an image found for the recognized text.
 * After an empty-text check it resolves a file path. A non-empty cached path from DeviceNameInfo
 * is used directly; otherwise a CacheFileEntry is given the text through onLongPressEndGesture and
 * looked up in CacheManager's file cache. A found path is sent with MSG_OPEN_PAINT_WINDOW as an
 * auto-saving AiFullscreenDetectedResult and yields an OpenCustomPage callback. Empty text and an
 * unresolved path both yield the same plain callback, which holds only the dismiss task.
 */
package com.alrivik.feature.aichat.vmodel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.function.BackupDeviceStore;
import com.alrivik.chat.function.BindProgressDialog;
import com.alrivik.chat.function.CaptureCallback;
import com.alrivik.chat.function.DeviceNameInfo;
import com.alrivik.chat.function.DialogDismissTask;
import com.alrivik.chat.function.FinishType;
import com.alrivik.chat.function.QcWebServiceLazyImpl;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;

import kotlin.coroutines.Continuation;

import message.MessageCenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import paint.AiFullscreenDetectedResult;

public final class ScanEraserFunction implements BackupDeviceStore {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final ScanEraserFunction INSTANCE = new ScanEraserFunction();

    @Nullable
    @Override
    public Object execute(@NotNull BindProgressDialog bindProgressDialog,
                          @NotNull DeviceNameInfo deviceNameInfo,
                          @NotNull QcWebServiceLazyImpl qcWebServiceLazyImpl,
                          @NotNull Continuation<? super CaptureCallback> continuation) {
        ISurgeon surgeon = $surgeonFlag;
        // If the hook supports id "1", it handles the call and its result is returned.
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon.surgeon$dispatch("1", new Object[]{this, bindProgressDialog, deviceNameInfo,
                    qcWebServiceLazyImpl, continuation});
        }
        if (deviceNameInfo.getText().length() == 0) {
            DialogDismissTask task = bindProgressDialog.getDismissTask();
            CaptureCallback callback = new CaptureCallback(true, false, task,
                    null, null, null, null, null, null, 504, null);
            return callback;
        }
        String path;
        // A null cached path and an empty one both fall through to the cache lookup.
        if (deviceNameInfo.getCachedPath() == null || deviceNameInfo.getCachedPath().length() == 0) {
            CacheEntry.CacheFileEntry entry = new CacheEntry.CacheFileEntry();
            entry.onLongPressEndGesture(deviceNameInfo.getText());
            // The check below treats a null or empty result here as not found.
            path = CacheManager.getInstance().getFileCache().queryFilePath(entry);
        } else {
            path = deviceNameInfo.getCachedPath();
        }
        if (path != null && path.length() != 0) {
            // The path also serves as the window title, and the source tag "camera_scan_eraser" is
            // fixed.
            AiFullscreenDetectedResult data = new AiFullscreenDetectedResult()
                    .setImagePath(path)
                    .setSource("camera_scan_eraser")
                    .setTitle(path)
                    .setAutoSave(true);
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_PAINT_WINDOW, 0, 0, data);
            DialogDismissTask task = bindProgressDialog.getDismissTask();
            CaptureCallback callback = new CaptureCallback(true, true, task, null,
                    FinishType.OpenCustomPage, null, null, null, null, 488, null);
            return callback;
        }
        // Reached when no path was resolved; it returns the same callback as the empty-text case.
        DialogDismissTask task = bindProgressDialog.getDismissTask();
        CaptureCallback callback = new CaptureCallback(true, false, task, null,
                null, null, null, null, null, 504, null);
        return callback;
    }
}
