/*
 * Takes the uploaded image cache entry, records its url on the page info, and wraps that url in a
 * CropResult tagged "photo_repair" for the steps that follow.
 */
package com.alrivik.feature.study.main.restoration;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.restoration.RestorationTaskBuilder.RestorationImageInfo;
import com.alrivik.brivanix.cache.CacheEntry2;

import app.scan.model.CropResult;

public class UploadFilterNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    public UploadFilterNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object o, @NonNull IProcessNode.ResultCallback resultCallback) {
        // The cast needs an ImageCacheEntry from the previous node; any other input throws
        // ClassCastException here, before the hook check.
        CacheEntry2 cacheEntry = (CacheEntry2.ImageCacheEntry) o;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, cacheEntry, resultCallback});
            return;
        }
        RestorationImageInfo imageInfo = (RestorationImageInfo) nodeContext.globalData;
        String uploadedUrl = cacheEntry.getUrl();
        imageInfo.uploadedUrl = uploadedUrl;
        // Only the url and "photo_repair" are filled in; the other constructor arguments are null
        // and -1, and the "genre" extra lists both photo_repair and face_repair.
        CropResult cropResult = new CropResult(null, null, uploadedUrl, null, "photo_repair", -1);
        cropResult.putExtra("genre", "photo_repair|face_repair");
        cropResult.replaceExtra("genre", "photo_repair|face_repair");
        resultCallback.onResult(true, nodeContext, cropResult);
    }
}
