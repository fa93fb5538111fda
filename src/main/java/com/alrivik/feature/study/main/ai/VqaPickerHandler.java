/*
 * Handles image-picker input for a VQAMultiTakePicProcess, coming either as a JS API result or as
 * a direct request with a callback. Only the first such call is acted on; the requested flag
 * blocks later ones for the life of the handler. The picked entries are parsed from the JSON. A
 * single entry is added to the process, and several are forwarded as a cached batch. A
 * PickerCallback then reports the capture stat and returns the picker result.
 */
package com.alrivik.feature.study.main.ai;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.imagepicker.ImagePickerCallback;
import com.alrivik.feature.study.imagepicker.PickerResult;
import com.alrivik.feature.study.main.tab.ImagePickerActionHandler;
import com.alrivik.brivanix.cache.CacheEntry2;

import logging.Logger2;

import java.util.List;

import org.json.JSONObject;

public class VqaPickerHandler implements ImagePickerCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set before any parsing, so a call that fails still uses up the one allowed request.
     */
    private boolean requested;
    final VQAMultiTakePicProcess process;

    VqaPickerHandler(VQAMultiTakePicProcess process) {
        this.process = process;
        this.requested = false;
    }

    @Override // com.alrivik.feature.study.imagepicker.ImagePickerCallback
    public void handleResult(JSApiResult data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, data});
            return;
        }
        if (this.requested) {
            return;
        }
        this.requested = true;
        try {
            // No callback is given here, so the picker result is never returned; only the stat can
            // be reported.
            pickImages(new JSONObject(data.getResult()), null);
        } catch (Exception e) {
            // Any exception, including a JSON parse failure of the result string, is logged with
            // an empty message and the pick is abandoned.
            Logger2.error("", e);
        }
    }

    @Override // com.alrivik.feature.study.imagepicker.ImagePickerCallback
    public void handleRequest(JSONObject data, ValueCallback<PickerResult> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, data, callback});
            return;
        }
        if (this.requested) {
            return;
        }
        this.requested = true;
        pickImages(data, callback);
    }

    private void pickImages(JSONObject data, @Nullable ValueCallback<PickerResult> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, data, callback});
            return;
        }
        PickerResult pickerResult = new PickerResult();
        // Every path returns this same code.
        pickerResult.code = 300;
        List<CacheEntry2.CacheEntry> filePaths = ImagePickerActionHandler.parseImageItems(data);
        PickerCallback nextCall = new PickerCallback(this, callback, pickerResult);
        // A null or empty list adds no photo and fires no stat; the callback still gets the result.
        if (filePaths != null && !filePaths.isEmpty()) {
            if (filePaths.size() == 1) {
                // nextCall is handed to addPhoto, so whether the stat and result follow depends on
                // the process invoking it.
                this.process.addPhoto(filePaths.get(0), true, nextCall);
            } else {
                VQAMultiTakePicProcess.forwardCachedPhotos(this.process, filePaths);
                // For several entries, the stat and result follow with true right after the
                // forward returns, without waiting for any signal from the process.
                nextCall.onReceiveValue(Boolean.TRUE);
            }
        } else if (callback != null) {
            callback.onReceiveValue(pickerResult);
        }
    }
}
