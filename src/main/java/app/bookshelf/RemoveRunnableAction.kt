package app.bookshelf

import com.ucweb.common.util.thread.ThreadManager
import functional.Callback2

/**
 * The facade proxy's runOnUiThread: hands the result callback of an async bookshelf call to the
 * UI thread.
 */
class RemoveRunnableAction : Callback2<Runnable, Unit> {
    override fun invoke(runnable: Runnable) {
        ThreadManager.post(ThreadManager.THREAD_UI, runnable)
    }
}
