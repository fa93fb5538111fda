/*
 * Receives the camera capture for the oral-calculation tab. It records the time elapsed since
 * startTime, decodes the image bytes into a bitmap using the capture info and rotation, wraps the
 * bitmap in a cache entry and passes it back to CalculationTab.onCameraResult. Both callbacks
 * first check the static instrumentation hook and hand the call to it when it supports their id.
 */
package study.calculation;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.BitmapLoader;

import capture.PictureCallback;
import capture.PictureResult;

import logging.Logger2;

public class CalculationResultCallback extends PictureCallback {
    private static transient ISurgeon $surgeonFlag;
    final CalculationTab host;
    final long startTime;

    CalculationResultCallback(CalculationTab host, long startTime) {
        this.host = host;
        this.startTime = startTime;
    }

    @Override
    public void onPictureTaken(@NonNull PictureResult aiAgentInfo, @NonNull byte[] imageData) {
        CalculationTab host = this.host;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, aiAgentInfo, imageData});
            return;
        }
        // Any failure while decoding or caching is logged and swallowed. In that case
        // onCameraResult is not called and no result window opens for that shot.
        try {
            long endTime = System.currentTimeMillis();
            // Elapsed milliseconds since the shutter press. For example, start 1000 and end 1450
            // give "450", which is stored as a string in the tab's shared result parameters.
            long processTime = endTime - startTime;
            host.getResultParams().put("indavg_1", String.valueOf(processTime));
            final CacheEntry2.BitmapCacheItem
                    bitmapItem = new CacheEntry2.BitmapCacheItem(300L * 1000L);
            final Bitmap bitmap = BitmapLoader.decodeBytes(aiAgentInfo.getCaptureInfo(), imageData, 3000L, aiAgentInfo.getRotation(), true);
            bitmapItem.setBitmap(bitmap);
            CacheEntry2.ImageCacheEntry entry = CacheEntry2.ImageCacheEntry.create(bitmapItem, 1.0F);
            host.onCameraResult(entry, bitmapItem, startTime);
        } catch (Throwable e) {
            Logger2.logError("", e);
        }
    }

    @Override
    public void onError(@NonNull Exception e) {
        ISurgeon surgeon = $surgeonFlag;
        // When no hook supports this id, a capture error causes no further action here.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, e});
        }
    }
}
