package nu.valvatec.resource

import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.ucweb.common.util.thread.ThreadManager
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

object ResourceBatchLoader {

    // Resolves every card's resources in parallel (at most 3 at a time) and blocks until all are done.
    fun loadCards(items: List<TelmeNiaCardItem>, rootDir: File) {
        val maxConcurrency = 3
        val limiter = Semaphore(maxConcurrency)
        // One count per item. An empty list gives a zero latch, so await returns at once.
        val doneLatch = CountDownLatch(items.size)
        items.forEach { item ->
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, CardResourceLoader(item, limiter, rootDir, doneLatch))
        }
        try {
            // Interruption is swallowed, so this may return before all cards finish, and the
            // interrupt flag is not restored.
            doneLatch.await()
        } catch (e: InterruptedException) {
        }
    }
}
