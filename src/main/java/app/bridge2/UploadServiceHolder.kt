/*
 * Exposes a lazy UploadStarter; the delegate must be set before service is first read.
 */
package app.bridge2

import com.alrivik.chat.upload.serivce.UploadStarter

object UploadServiceHolder {
    lateinit var lazyDelegate: Lazy<UploadStarter>
    fun setService(delegate: Lazy<UploadStarter>) { lazyDelegate = delegate }
    val service: UploadStarter get() = lazyDelegate.value
}
