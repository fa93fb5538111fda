/*
 * Creates crop builders for the wrong-question flow. create stores the given cache entry as the
 * builder's imageCache and returns it. If an installed ISurgeon handler accepts key "1", that
 * handler answers the call and supplies the builder instead.
 */
package com.alrivik.feature.study.main.errorbook;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.brivanix.cache.CacheEntry2;

public class WrongBookCropController extends CameraCropController.CameraCropBuilder {
    private static transient ISurgeon $surgeonFlag;

    public static WrongBookCropController create(CacheEntry2 entry) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (WrongBookCropController) iSurgeon.surgeon$dispatch("1", new Object[]{entry});
        }
        WrongBookCropController builder = new WrongBookCropController();
        builder.imageCache = entry;
        return builder;
    }
}
