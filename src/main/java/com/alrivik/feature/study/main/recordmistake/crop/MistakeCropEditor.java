/*
 * A crop context for the mistake-recording flow that exposes a listener receiving original and
 * transformed image entries. Each method first offers the call to the ISurgeon hook. Without the
 * hook, the listener is null and the callback setter keeps nothing.
 */
package com.alrivik.feature.study.main.recordmistake.crop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.crop.CropContext2;
import com.alrivik.feature.study.edit.crop.CropResultCallback2;
import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.List;

public class MistakeCropEditor extends CropContext2 {
    /**
     * When InstrumentAPI.support accepts a method's id, that method's call is dispatched to this
     * hook and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    @Deprecated
    @Override
    public CropContext setCallback(CropResultCallback2 cropResultCallback2) {
        // Outside the hook, the callback argument is ignored and this context is returned for
        // chaining.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (CropContext) surgeon.surgeon$dispatch("2", new Object[]{this, cropResultCallback2});
        }
        return this;
    }

    @Deprecated
    @Override
    public CropResultCallback2 getCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CropResultCallback2) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return super.getCallback();
    }

    /**
     * Without the hook this returns null, which makes TestPaperMultiImageCropWindow stop before
     * any cropping.
     */
    public CropResultListener getResultListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (CropResultListener) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return null;
    }

    public interface CropResultListener {
        void onResultReady(List<CacheEntry2.ImageCacheEntry> original, List<CacheEntry2.ImageCacheEntry> transform);
    }
}
