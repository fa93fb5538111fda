package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import listener.UploadListener
import locator.ServiceLocator
import searchimage.SearchImgState
import uploader.UploaderFactory

/**
 * Builds the search bar's attachment uploader for a config: the host's chat uploader (from the
 * [UploaderFactory] it registers at start-up), to which a page can [AttachableUploader.attach]
 * itself to hear of finished, failed and removed uploads. Null when the host registered no
 * uploader factory.
 */
class AssetBatchRunnable {

    fun build(config: ChatUploaderConfigBuilder): AttachableUploader? {
        val factory = ServiceLocator.get(UploaderFactory::class.java) ?: return null
        @Suppress("UNCHECKED_CAST")
        val uploader = factory.createDefaultUploader() as ChatUploader<UploadItem, *>
        return AttachableUploader(uploader, config)
    }

    /**
     * The uploader built for [config]: uploads go to the wrapped host [uploader]; pages attached
     * with [attach] hear the outcome of each file.
     */
    class AttachableUploader internal constructor(
        private val uploader: ChatUploader<UploadItem, *>,
        val config: ChatUploaderConfigBuilder,
    ) : ChatUploader<UploadItem, SearchImgState> {

        private val bridges = mutableListOf<Pair<uploader.UploadListener<UploadItem>, UploadListener<UploadItem>>>()

        /** Lets [listener] hear of finished, failed and removed uploads; attaching twice does nothing. */
        fun attach(listener: uploader.UploadListener<UploadItem>) {
            if (bridges.any { it.first === listener }) return
            val bridge = object : UploadListener<UploadItem> {
                override fun onProgress(fileItem: UploadItem, progress: Int) = Unit

                override fun onComplete(
                    fileItem: UploadItem,
                    costTime: Long,
                    fileSize: Long,
                    isCloud: Boolean,
                    extra: Map<String, String>?,
                ) {
                    val end = System.currentTimeMillis()
                    listener.onUploadSucceeded(fileItem, end - costTime, end, false, extra.orEmpty())
                }

                override fun onError(fileItem: UploadItem, code: String, msg: String, extra: MutableMap<String, String>) {
                    listener.onUploadFailed(fileItem, code, msg, extra)
                }

                override fun onRemoved(fileItem: UploadItem) {
                    listener.onDeleteSucceeded(fileItem)
                }
            }
            bridges.add(listener to bridge)
            uploader.addListener(bridge)
        }

        /** Stops [listener] hearing of uploads. */
        fun detach(listener: uploader.UploadListener<UploadItem>) {
            val found = bridges.firstOrNull { it.first === listener } ?: return
            bridges.remove(found)
            uploader.removeListener(found.second)
        }

        override fun upload(fileItem: MutableList<UploadItem>) = uploader.upload(fileItem)

        override fun retry(fileItem: UploadItem) = uploader.retry(fileItem)

        override fun cancel(item: UploadItem) = uploader.cancel(item)

        override fun addListener(listener: UploadListener<UploadItem>) = uploader.addListener(listener)

        override fun removeListener(listener: UploadListener<UploadItem>) = uploader.removeListener(listener)

        override fun release() {
            bridges.forEach { uploader.removeListener(it.second) }
            bridges.clear()
            uploader.release()
        }
    }
}
