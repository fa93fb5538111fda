package com.alrivik.feature.study.shareexport

import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.brivanix.cache.ImageCache

class ImageNodeCacheProcessNode internal constructor(val call: AssetImageOssUploadHelper.AsyncCall) :
    IProcessNode("") {
    override fun processInner(
        cache: IProcessNode.NodeContext,
        input: Void?,
        callback: IProcessNode.ResultCallback
    ) {
        // This turns the call's file path into the input for the next node. It always reports
        // success.
        val imageCacheEntry = ImageCache.ImageCacheEntry()
        imageCacheEntry.path = call.path
        callback.onResult(true, cache, imageCacheEntry)
    }
}
