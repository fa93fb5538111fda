/*
 * Runs an HttpRequest synchronously on top of its asynchronous enqueue, blocking on a
 * CountDownLatch until a cancel, failure or response callback fires. While it waits, the object is
 * registered as a listener on the OssUploadTask, and the task can reach the in-flight request
 * through cancel(). Afterwards it throws ClientException on cancel and ErrorCodeException on
 * failure, and it records upload stats for a failure or a success.
 */
package app.clouddrive.upload

import uploadcallback.Cancellable
import com.bririlin.sdk.android.oss.ClientException
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.upload.UploadLog
import com.uc.framework.fileupdown.upload.oss.OssUploadTask
import java.util.concurrent.CountDownLatch
import kotlin.jvm.JvmOverloads
import uploadstat.UploadStat

/**
 * 将 HttpRequest 包装为可取消的上传请求，并以同步方式执行。
 */
class CancellableUploadRequest(
    private val uploadRequest: OssUploadTask
) : Cancellable {

    /**
     * Holds the most recently built request so that cancel() can reach it; it is null until
     * execute builds one.
     */
    private var request: HttpRequest? = null

    @JvmOverloads
    @Throws(Exception::class)
    fun execute(builder: HttpRequest.Builder, statCode: String? = null): HttpResponse {
        val socketTimeout = uploadRequest.timeoutMs
        // A timeout of zero or less leaves the builder's own timeouts unchanged.
        if (socketTimeout > 0) {
            builder.connectTimeout(socketTimeout).readTimeout(socketTimeout)
        }
        val request = builder.build()
        var error: Exception? = null
        var response: HttpResponse? = null
        var isCanceled = false
        val latch = CountDownLatch(1)
        request.setCallback(object : HttpSimpleCallback() {
            override fun onCancel(request: HttpRequest) {
                isCanceled = true
                latch.countDown()
            }

            override fun onFailure(request: HttpRequest, e: HttpException) {
                error = e
                latch.countDown()
            }

            override fun onResponse(request: HttpRequest, res: HttpResponse) {
                response = res
                latch.countDown()
            }
        })

        // The request is stored and the listener is added before enqueue, so a cancel from the
        // task during the wait can find the request.
        this.request = request
        uploadRequest.addListener(this)
        request.enqueue()
        try {
            // Each callback counts the latch down once, so await returns after the first outcome.
            // An interruption is only logged, and if no callback has set a response, execution
            // ends in the failure branch.
            latch.await()
        } catch (e: Exception) {
            UploadLog.logger("CDCancellableRequest").d("execute_await_interrupted", e.toString())
        }
        uploadRequest.removeListener(this)
        // Cancellation is checked first, so it is reported as ClientException and no stat is
        // recorded.
        if (isCanceled) {
            throw ClientException("Upload is cancelled!", null, true)
        }
        val result = response
        if ((error != null) || (result == null)) {
            UploadStat.recordFailure(statCode, request, false, error?.message)
            throw ErrorCodeException(0, error.toString())
        }
        UploadStat.recordSuccess(statCode, request, result)
        return result
    }

    override fun cancel() {
        request?.cancel()
    }
}
