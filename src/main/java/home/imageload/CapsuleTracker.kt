/*
 * Times request start and end and template image loading for one configured home tab, writing them
 * to the "muse_capsule" tracer. onOpen reads the tab id. onTemplatesLoaded starts the image clock
 * and records the expected ids, and onTemplateReceived marks ids as loaded. Received ids may
 * arrive before the list, which knownIds covers. Once every expected id is loaded, the elapsed
 * time is tagged, the flag is triggered, and reported stops further image and request-end tracing.
 * Tab id 0 is also accepted for request start and for the template list.
 */
package home.imageload

import android.os.SystemClock
import applog.AppLogger
import applog.LogLevel
import com.talvovex.home.ASHomeOpenParams
import com.talvovex.home.tab.idea.IdeaTabItem
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.ucweb.common.util.stat.NativeT2Trigger
import extras.ExtraValues
import com.alrivik.startup.trace.LaunchTraceRecorder

/**
 * Performance tracker for the muse capsule: request timing and image loading cost.
 */
object CapsuleTracker {

    // 10086 stands for "no tab id configured"
    private var museTabId: Long = 10086L
    /**
     * Zero means the image clock has not started; it is never reset, so only the first qualifying
     * template list is timed.
     */
    private var imageStartTime: Long = 0L
    private var reported = false

    private val templateIds = mutableSetOf<String>()
    private val loadedIds = mutableSetOf<String>()
    private val knownIds = mutableSetOf<String>()

    /** Reads the tracked tab id and tags the tracer when one is configured. */
    fun loadTabId() {
        val raw = ExtraValues().getExtraValueOrDefault("tabId", "")
        // An empty or missing value falls back to the default; a non-numeric value makes toLong
        // throw, and onOpen's safeCall catches and logs that.
        museTabId = raw?.takeIf { it.isNotEmpty() }?.toLong() ?: 10086L

        if (museTabId != 10086L) {
            LaunchTraceRecorder().getTracer("muse_capsule").addFlags(listOf(NativeT2Trigger.MANUAL))
        }
    }

    /** Reports the image cost once every template id has been loaded. */
    private fun reportImageCostIfReady() {
        if (reported) return
        if (templateIds.isEmpty()) return
        // Compares counts, not contents; loadedIds only ever holds ids from templateIds, so equal
        // sizes mean all are loaded.
        if (loadedIds.size < templateIds.size) return

        val tracer = LaunchTraceRecorder().getTracer("muse_capsule")
        tracer.addTag("c_img_cost", SystemClock.uptimeMillis() - imageStartTime)
        tracer.triggerFlag(NativeT2Trigger.MANUAL)

        reported = true
        templateIds.clear()
        loadedIds.clear()
        knownIds.clear()
    }

    /** Whether the tab is the tracked one and nothing has been reported yet. */
    private fun shouldTrace(tabData: IdeaTabItem): Boolean {
        return tabData.tabId == museTabId && !reported
    }

    fun onOpen(openParams: ASHomeOpenParams) {
        if (openParams.mode != 0) return
        safeCall { loadTabId() }
    }

    private fun safeCall(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            AppLogger.log(LogLevel.WARN, "ActivePromotionTrace-ASActiveTracker", "safeCall: " + e.message)
        }
    }

    fun onRequestStart(tabData: IdeaTabItem) {
        // Tab id 0 also passes, even after reporting or when 0 is not the configured tab.
        if (!(shouldTrace(tabData) || tabData.tabId == 0L)) return
        LaunchTraceRecorder().getTracer("muse_capsule").markTime("t_req_start")
    }

    fun onRequestEnd(tabData: IdeaTabItem) {
        if (!shouldTrace(tabData)) return
        LaunchTraceRecorder().getTracer("muse_capsule").markTime("t_req_end")
    }

    fun onTemplatesLoaded(tabData: IdeaTabItem, templateList: List<ASHomeGalbeTixData>) {
        if (templateList.isEmpty() || imageStartTime > 0L || reported) return
        if (!(shouldTrace(tabData) || tabData.tabId == 0L)) return
        imageStartTime = SystemClock.uptimeMillis()

        templateIds.clear()
        loadedIds.clear()
        templateList.forEach { tpl ->
            tpl.id?.let { id ->
                templateIds.add(id)
                // Ids received before the list count as already loaded; with ids A, B and C and A
                // received earlier, one of three starts loaded.
                if (id in knownIds) loadedIds.add(id)
            }
        }

        LaunchTraceRecorder().getTracer("muse_capsule").addTag("t_img_start", imageStartTime)
        reportImageCostIfReady()
    }

    fun onTemplateReceived(data: ASHomeGalbeTixData) {
        val id = data.id ?: return
        if (reported) return
        knownIds.add(id)
        // Ids outside the current template list are only remembered in knownIds for a later list.
        if (id in templateIds) {
            loadedIds.add(id)
            reportImageCostIfReady()
        }
    }
}
