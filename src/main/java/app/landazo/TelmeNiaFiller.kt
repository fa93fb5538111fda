/*
 * Fills a list of card items in parallel and blocks the calling thread until all of them are done.
 * One TelmeNiaItemUnzipTask is posted per item, and all the tasks share one semaphore and one
 * latch. The semaphore allows at most three tasks to do file work at once, and each task counts
 * the latch down once, so the wait ends only after every item has been handled. An empty list
 * gives a latch of zero, and the wait returns at once.
 */
package app.landazo

import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.alrivik.feature.homepage.operation.ainavilottie.ClickThrottle
import com.ucweb.common.util.thread.ThreadManager
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

object TelmeNiaFiller {

    fun fillItemsFromRootDir(
        items: List<TelmeNiaCardItem>,
        rootDir: File
    ) {
        val semaphore = Semaphore(3)
        // The count equals the number of tasks posted below; each task calls countDown in its
        // finally block, so failures count too.
        val latch = CountDownLatch(items.size)

        ClickThrottle.log(
            "HomeNaviOpsCMSModel",
            "TelmeNia fillItemsFromRootDir rootDir=${rootDir.absolutePath}"
        )

        for (item in items) {
            ThreadManager.post(0) {
                TelmeNiaItemUnzipTask(
                    item = item,
                    semaphore = semaphore,
                    rootDir = rootDir,
                    latch = latch
                ).run()
            }
        }

        var interrupted = false
        while (true) {
            try {
                latch.await()
                break
            } catch (_: InterruptedException) {
                // Interruption does not end the wait; it is restored once every item is filled.
                interrupted = true
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }
}
