/*
 * Receives the result of a crop line detection and hands its vertical and horizontal lines to the
 * caller as a CropPointHolder, then recycles the bitmap it was built with. When $surgeonFlag
 * supports a method's key, the whole call goes to it instead. On error the caller's callback is
 * not invoked; only the bitmap is released.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.Objects;

import java.util.Map;

public class CropDetectCallback implements WamaResultCallback {
    private static transient ISurgeon $surgeonFlag;

    CropDetectCallback(ValueCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    final ValueCallback callback;
    final Bitmap bitmap;

    @Override
    public void onResult(String taskId, Map<String, Object> resultMap, Map<String, String> wamaResultMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, taskId, resultMap, wamaResultMap});
        } else {
            if (resultMap != null && resultMap.size() > 0) {
                for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
                    Objects.toString(entry.getKey());
                    Objects.toString(entry.getValue());
                }
            }
            // With a null map both line sets are null and the holder is still delivered, so the
            // callback gets a value on every non-error result.
            Object vLines = resultMap != null ? resultMap.get("v_lines") : null;
            Object hLines = resultMap != null ? resultMap.get("h_lines") : null;

            CropPointHolder holder = new CropPointHolder(vLines, hLines);
            callback.onReceiveValue(holder);
            // Recycling comes after delivery, so the bitmap must not be used by anyone once a
            // result or an error has arrived.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onError(String taskId, int errorCode, String errorMessage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, taskId, errorCode, errorMessage});
        } else {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
