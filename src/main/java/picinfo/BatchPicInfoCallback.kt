package picinfo

import android.webkit.ValueCallback
import java.util.concurrent.atomic.AtomicInteger

/**
 * One fetch of a batch of picture-info fetches. All fetches of a batch share the counters and the
 * [total]; when the last of them has answered, [callback] is told whether every fetch succeeded.
 */
class BatchPicInfoCallback(
    private val successCount: AtomicInteger,
    private val failCount: AtomicInteger,
    private val total: Int,
    private val callback: ValueCallback<Boolean>,
) : ValueCallback<Boolean> {

    override fun onReceiveValue(success: Boolean?) {
        val done = synchronized(successCount) {
            if (success == true) {
                successCount.incrementAndGet() + failCount.get()
            } else {
                failCount.incrementAndGet() + successCount.get()
            }
        }
        if (done == total) {
            callback.onReceiveValue(failCount.get() == 0)
        }
    }
}
