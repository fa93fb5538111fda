package foldable

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Lets Java code follow the window layout (folds and hinges of a foldable device) through
 * listeners instead of the tracker's flow: each added consumer gets every new [WindowLayoutInfo]
 * of the activity on the given executor, until it is removed. Adding a consumer twice does nothing.
 */
class WindowLayoutTrackerAdapter(private val tracker: WindowInfoTracker) {

    private val lock = ReentrantLock()
    private val jobs = HashMap<Consumer<WindowLayoutInfo>, Job>()

    fun addListener(activity: Activity, executor: Executor, consumer: Consumer<WindowLayoutInfo>) {
        lock.withLock {
            if (jobs[consumer] != null) {
                return
            }
            val scope = CoroutineScope(executor.asCoroutineDispatcher())
            jobs[consumer] = scope.launch {
                tracker.windowLayoutInfo(activity).collect { info -> consumer.accept(info) }
            }
        }
    }

    fun removeListener(consumer: Consumer<WindowLayoutInfo>) {
        lock.withLock {
            jobs.remove(consumer)?.cancel()
        }
    }
}
