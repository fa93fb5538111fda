/*
 * Executor that runs each submitted task synchronously on the calling thread.
 */
package executor

import java.util.concurrent.Executor

class DirectExecutor : Executor {
    override fun execute(obj: Runnable) {
        obj.run()
    }
}
