package app.bookshelf

import com.ucweb.common.util.thread.ThreadManager
import functional.Callback2

/**
 * The facade proxy's runInBackground: runs each call of the async bookshelf facade on the
 * background thread.
 */
class PostRunnableAction : Callback2<Runnable, Unit> {
    override fun invoke(runnable: Runnable) {
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, runnable)
    }
}
