/*
 * Step of the correct-and-upload chain. It stores the incoming cache entry's id as the corrected
 * cache id on the PaperImageInfo held in the node context, then passes the same entry on
 * unchanged.
 */
package com.alrivik.brivanix.alinnkit.image;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.brivanix.cache.CacheEntry2;

import org.jetbrains.annotations.NotNull;

class SetCorrectCacheNode extends IProcessNode<CacheEntry2.ImageCacheEntry, CacheEntry2.ImageCacheEntry, Object> {
    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext<Object> nodeContext, CacheEntry2.ImageCacheEntry cacheEntry, @NonNull @NotNull IProcessNode.ResultCallback<CacheEntry2.ImageCacheEntry, Object> nodeCallback) {
        // 写入结果cacheId 到 imageInfo
        ((PaperImageInfo) nodeContext.globalData).setCorrectImageCacheId(cacheEntry.getCacheId());
        // Reports success and forwards the entry so that the next node receives it.
        nodeCallback.onResult(true, nodeContext, cacheEntry);
    }

    public SetCorrectCacheNode(String nodeName) {
        super(nodeName);
    }
}
