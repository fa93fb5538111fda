/*
 * First node of the upload chain: it ignores its input, puts the call's file path into a new
 * ImageCacheEntry and always reports success, passing the node context through unchanged.
 */
package com.alrivik.feature.study.shareexport

import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.brivanix.cache.ImageCache

class ImageNodeCacheProcessNode internal constructor(val call: AssetImageOssUploadHelper.AsyncCall) :
    IProcessNode<Void?, ImageCache.ImageCacheEntry, Any?>("") {
    override fun processInner(
        cache: IProcessNode.NodeContext<Any?>,
        input: Void?,
        callback: IProcessNode.ResultCallback<ImageCache.ImageCacheEntry, Any?>
    ) {
        val imageCacheEntry = ImageCache.ImageCacheEntry()
        imageCacheEntry.path = call.path
        callback.onResult(true, cache, imageCacheEntry)
    }
}
