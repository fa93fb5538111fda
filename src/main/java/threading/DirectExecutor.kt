/*
 * Runs each submitted task immediately and synchronously on the calling thread.
 */
package threading

import java.util.concurrent.Executor

class DirectExecutor : Executor {

    override fun execute(obj: Runnable) {
        obj.run()
    }
}
