/*
 * Starts the restoration pipeline by ignoring its input, looking up the cached entry for the
 * page's imageId, and passing that entry's local path on as an ImageSource. The page's
 * RestorationImageInfo comes from the node context's globalData, which the other restoration nodes
 * shown here also read and write.
 */
package com.alrivik.feature.study.main.restoration;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.restoration.RestorationTaskBuilder.RestorationImageInfo;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import app.scan.model.ImageSource;

import logging.Logger2;

public class ImgGetNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    public ImgGetNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object o, @NonNull IProcessNode.ResultCallback resultCallback) {
        Void aVoid = (Void) o;
        // When InstrumentAPI.support accepts the hook for id "1", the call goes to the hook's
        // dispatch and the cache lookup below does not run.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, aVoid, resultCallback});
            return;
        }
        RestorationImageInfo globalData = (RestorationImageInfo) nodeContext.globalData;
        String localFilePath = null;
        String id = globalData.imageId;
        // Only the two entry kinds below yield a local path; a missing entry (null) or any other
        // kind is logged by its simple class name and leaves localFilePath null.
        CacheEntry2 cacheEntry = CacheManager.getInstance().getCache().get(id);
        if (cacheEntry instanceof CacheEntry2.CacheEntry) {
            localFilePath = ((CacheEntry2.CacheEntry) cacheEntry).getLocalPath();
        } else if (cacheEntry instanceof CacheEntry2.ImageCacheEntry) {
            localFilePath = ((CacheEntry2.ImageCacheEntry) cacheEntry).getLocalPath();
        } else {
            Logger2.error("not support image format " + (cacheEntry == null ? "null" : cacheEntry.getClass().getSimpleName()));
        }
        resultCallback.onResult(true, nodeContext, new ImageSource(localFilePath));
    }
}
