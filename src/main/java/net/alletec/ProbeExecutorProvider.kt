package net.alletec

import app.scheduler.NamedThreadPoolExecutor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The single thread the network probes run on, one probe after another. */
class ProbeExecutorProvider : () -> NamedThreadPoolExecutor {
    override fun invoke(): NamedThreadPoolExecutor {
        return NamedThreadPoolExecutor(
            "cloud-net-probe", 1, 1, 0L, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue<Runnable>()
        )
    }
}
