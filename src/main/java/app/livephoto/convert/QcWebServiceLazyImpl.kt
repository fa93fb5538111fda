/*
 * The factory runs once as a synchronized lazy initializer; each executor() call casts that one
 * value to Executor.
 */
package app.livephoto.convert

import app.live.scan.LiveScanExecutorFactory
import java.util.concurrent.Executor

/**
 * 实况照片扫描线程池，首次使用时由 LiveScanExecutorFactory 创建，之后在进程内复用。
 */
object QcWebServiceLazyImpl {

    private val executorLazy = lazy(LiveScanExecutorFactory())

    @JvmStatic
    fun executor(): Executor = executorLazy.value as Executor
}
