/*
 * Records one bookshelf load as a sampled trace made of a start stage, a fetch outcome, a send
 * outcome and a finish. traceId holds the active run. startTrace sets it only when the style check
 * and the network check both pass. While traceId is empty, the outcome methods and endTrace do
 * nothing, and endTrace clears it afterwards. Calls are therefore expected in the order start,
 * results, end.
 */
package bookshelf

import com.norveza.platform.framework.util.Logger
import com.norveza.platform.framework.util.NetworkUtil
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper
import remoteconfig.RemoteConfig
import env.AppEnv
import locator.ServiceLocator
import tracing.BackupDeviceModel

class BookShelfSyqTracer {
    private val tracePrefix = "page_bookshelf_syq_init_trace_"
    private val traceName = "page_bookshelf_syq_init_trace"
    private val traceUrl = "https://trace.example/render?page=page_bookshelf_syq_init_trace"
    /**
     * Empty means no run is active. Every stage method checks this first.
     */
    private var traceId: String = ""

    /**
     * The service is looked up by class once per tracer instance and cast directly.
     */
    private val traceService = ServiceLocator.getService(BackupDeviceModel::class.java) as BackupDeviceModel

    init {
        // Debug builds trace every run (rate 1.0). Other builds take the rate from remote config,
        // falling back to 0.1.
        val sampleRate = if (AppEnv.isDebug) 1.0 else RemoteConfig.getDouble("pageBookshelfSyqInitSampleRate", 0.1)
        traceService.initTrace(traceName, sampleRate)
    }

    fun startTrace() {
        // When the style is off, traceId is cleared so later result and end calls are ignored.
        if (!SyqStyleHelper.isStyleEnabled()) {
            traceId = ""
            return
        }
        if (!NetworkUtil.isNetworkConnected()) return
        // The id is the prefix plus the current time in milliseconds, so it differs between runs
        // started in different milliseconds.
        traceId = tracePrefix + System.currentTimeMillis()
        traceService.traceStage(traceName, traceId, "start_fetch", traceUrl)
        Logger.e("BookShelfSyqTracer", "start traceId: $traceId")
    }

    fun traceFetchResult(isSuccess: Boolean, hasCache: Boolean) {
        if (traceId.isEmpty()) return
        if (!NetworkUtil.isNetworkConnected()) return
        // Success wins over hasCache. A failure with cache is reported as fetch_cache, and one
        // without cache as fetch_error, both with code 0.
        if (isSuccess) {
            traceService.traceStage(traceName, traceId, "fetch_success", traceUrl)
            Logger.e("BookShelfSyqTracer", "fetch success traceId: $traceId")
        } else if (hasCache) {
            traceService.traceStage(traceName, traceId, "fetch_cache", traceUrl, code = 0, message = "cache")
            Logger.e("BookShelfSyqTracer", "fetch hit cache traceId: $traceId")
        } else {
            traceService.traceStage(traceName, traceId, "fetch_error", traceUrl, code = 0, message = "error")
            Logger.e("BookShelfSyqTracer", "fetch error traceId: $traceId")
        }
    }

    /**
     * Follows the same branching as traceFetchResult, but with send_ stage names.
     */
    fun traceSendResult(isSuccess: Boolean, hasCache: Boolean) {
        if (traceId.isEmpty()) return
        if (!NetworkUtil.isNetworkConnected()) return
        if (isSuccess) {
            traceService.traceStage(traceName, traceId, "send_success", traceUrl)
            Logger.e("BookShelfSyqTracer", "send success traceId: $traceId")
        } else if (hasCache) {
            traceService.traceStage(traceName, traceId, "send_cache", traceUrl, code = 0, message = "cache")
            Logger.e("BookShelfSyqTracer", "send hit cache traceId: $traceId")
        } else {
            traceService.traceStage(traceName, traceId, "send_error", traceUrl, code = 0, message = "error")
            Logger.e("BookShelfSyqTracer", "send error traceId: $traceId")
        }
    }

    fun endTrace() {
        if (traceId.isEmpty()) return
        if (!NetworkUtil.isNetworkConnected()) return
        traceService.finishTrace(traceName, traceId)
        Logger.e("BookShelfSyqTracer", "end traceId: $traceId")
        // Clearing the id makes a repeated endTrace or a late result call a no-op until the next
        // startTrace.
        traceId = ""
    }
}
