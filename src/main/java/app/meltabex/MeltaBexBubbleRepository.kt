/*
 * Parses CMS bubble configuration into deduplicated BubbleData lists and keeps an in-process set
 * of bubble ids that have been shown. BubbleLoader subscribes to CMS changes on start and posts a
 * load task for each change. Changes that arrive while a load is pending collapse into a single
 * follow-up load. When a result arrives with at least one valid bubble, the loader stops itself
 * and passes the selected bubble, which may be null, to its callback once. An empty result keeps
 * it listening. markShown records an id so that isConsumed reports it from then on.
 */
package app.meltabex

import android.net.Uri
import androidx.annotation.MainThread
import app.dorterio.MeltaBexLogger
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.BaseCMSBizData
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections

/**
 * 扫王入口气泡数据仓库，只读 CMS `bubble_arr`，按 id 去重并消费一次。
 */
object MeltaBexBubbleRepository {

    /**
     * Held in memory only, so consumed ids are lost when the process restarts; it is wrapped in a
     * synchronized set for access from more than one thread.
     */
    private val consumedIds = Collections.synchronizedSet(mutableSetOf<String>())

    @MainThread
    class BubbleLoader(
        onLoaded: (BubbleData?) -> Unit
    ) {

        // Once true, the loader ignores CMS changes and load results; only stop sets it.
        private var stopped = false
        // True from posting a load task until handleLoaded reports back.
        private var loading = false
        // Records that a CMS change arrived mid-load, so handleLoaded discards that result and
        // loads again.
        private var reloadRequested = false
        // Cleared in stop so the callback fires at most once and is not retained after stopping.
        private var onLoaded: ((BubbleData?) -> Unit)? = onLoaded


        private val configListener = object : MultiDataConfigListener<BaseCMSBizData> {
            override fun onMultiDataChanged(
                channel: String?,
                data: CMSMultiData<BaseCMSBizData>?,
                success: Boolean
            ) {
                // Guards against change events that are delivered after stop has removed the
                // listener.
                if (stopped) return
                reportEvent("cms_updated")
                scheduleLoad()
            }
        }

        // Registers for the bubble channel and also triggers an immediate load, without waiting
        // for the first change event.
        fun start() {
            CMSService.getInstance().addMultiDataConfigListener(
                "cms_mainpage_meltabex_bubble", BaseCMSBizData::class.java, false, configListener
            )
            reportEvent("cms_listening")
            scheduleLoad()
        }

        fun stop() {
            // Stop is idempotent, and handleLoaded calls it before invoking the callback.
            if (stopped) return
            stopped = true
            onLoaded = null
            CMSService.getInstance().removeConfigListener("cms_mainpage_meltabex_bubble", configListener)
            reportEvent("cms_listener_stopped")
        }

        private fun scheduleLoad() {
            if (stopped) return
            // Two CMS changes during one load set this flag only once, so they yield exactly one
            // extra load rather than two.
            if (loading) {
                reloadRequested = true
                return
            }
            loading = true
            ThreadManager.post(1, ScanBubbleLoadTask(this))
        }

        // Takes the raw config text, the parsed valid bubbles and the chosen bubble (null when
        // none was chosen), reports them, then finishes or keeps waiting.
        fun handleLoaded(rawConfig: String?, validBubbles: List<BubbleData>, selected: BubbleData?) {
            if (stopped) return
            loading = false
            // A newer change arrived during this load, so this result is stale; loading was
            // cleared just above, which lets scheduleLoad post a fresh task.
            if (reloadRequested) {
                reloadRequested = false
                scheduleLoad()
                return
            }
            val selectedDeeplink = selected?.deeplink
            // Summarise the deeplink for logging instead of reporting it in full
            val deeplinkInfo = if (!selectedDeeplink.isNullOrBlank()) {
                val uri = Uri.parse(selectedDeeplink)
                "scheme=${uri.scheme}, host=${uri.host}, length=${selectedDeeplink.length}"
            } else {
                "empty"
            }
            reportEvent(
                "cms_selected",
                "rawLength" to (rawConfig?.length ?: 0),
                "validCount" to validBubbles.size,
                "bubbleId" to selected?.id,
                "result" to when {
                    validBubbles.isEmpty() -> "no_valid_config"
                    // A non-empty valid list with no selection is reported as all_consumed.
                    selected == null -> "all_consumed"
                    else -> "selected"
                },
                "deeplink" to deeplinkInfo
            )
            // With no valid bubbles the loader stays registered and waits for a later CMS change
            // instead of calling back.
            if (validBubbles.isEmpty()) {
                reportEvent("cms_waiting")
                return
            }
            // The callback is captured before stop nulls it; stopping first means it runs with the
            // CMS listener already removed.
            val callback = onLoaded
            stop()
            callback?.invoke(selected)
        }

        private fun reportEvent(event: String, vararg fields: Pair<String, Any?>) {
            // Every event is tagged with this loader's identity hash, so events from one loader
            // can be grouped together.
            MeltaBexLogger.logEvent(event, "loadRequest" to System.identityHashCode(this), *fields)
        }
    }

    /**
     * Accepts either a top-level JSON array or object; null, blank or malformed input yields an
     * empty list instead of throwing.
     */
    fun parseConfig(raw: String?): List<BubbleData> {
        val json = raw?.trim()?.takeIf(String::isNotEmpty) ?: return emptyList()
        return try {
            val root = if (json.startsWith("[")) JSONArray(json) else JSONObject(json)
            // A fresh id set per call means duplicates are dropped across the whole document but
            // not across separate calls.
            ArrayList<BubbleData>().apply { parseBubbles(root, this, mutableSetOf()) }
        } catch (e: JSONException) {
            ULog.w("MeltaBexBubbleRepository", "解析扫描入口气泡配置失败")
            emptyList()
        }
    }

    fun isConsumed(bubble: BubbleData) = bubble.id in consumedIds

    fun markShown(bubble: BubbleData) {
        MeltaBexLogger.logEvent("mark_shown", "bubbleId" to bubble.id)
        // The id is added before the task is posted, so isConsumed returns true immediately after
        // this call.
        consumedIds += bubble.id
        ThreadManager.post(1, ScanBubbleShownTask(bubble))
    }

    /**
     * Arrays are walked element by element. An object contributes its bubble_arr items, or, if it
     * has no bubble_arr, recursion descends into its items value. Any other value adds nothing.
     */
    private fun parseBubbles(value: Any?, into: MutableList<BubbleData>, ids: MutableSet<String>) {
        when (value) {
            is JSONArray -> for (index in 0 until value.length()) {
                parseBubbles(value.opt(index), into, ids)
            }
            is JSONObject -> {
                // A deeplink on the container object is only logged and never used, because
                // deeplinks are read per item.
                if (value.has("deeplink")) {
                    MeltaBexLogger.logEvent("cms_container_deeplink", "note" to "deeplink需配置在bubble_arr每一项内")
                }
                val array = value.optJSONArray("bubble_arr") ?: return parseBubbles(value.opt("items"), into, ids)
                for (index in 0 until array.length()) {
                    val item = array.optJSONObject(index) ?: continue
                    // An item is skipped when its id or content is missing or is not a string; as?
                    // also rejects numeric values.
                    val id = item.opt("bubble_id") as? String ?: continue
                    val content = item.opt("bubble_content") as? String ?: continue
                    // ids.add runs only after both blank checks pass and returns false for a
                    // repeat, so the first occurrence wins. For example, two items with bubble_id
                    // "a" keep only the first one.
                    if (id.isBlank() || content.isBlank() || !ids.add(id)) continue
                    // A missing or non-string deeplink becomes an empty string, so
                    // BubbleData.deeplink is never null.
                    val deeplink = (item.opt("deeplink") as? String)?.trim()?.toString().orEmpty()
                    MeltaBexLogger.logEvent(
                        "cms_item",
                        "bubbleId" to id,
                        "deeplinkPresent" to item.has("deeplink"),
                        "deeplinkType" to item.opt("deeplink")?.javaClass?.simpleName,
                        "deeplink" to MeltaBexLogger.describeUri(deeplink)
                    )
                    into += BubbleData(id, content, deeplink)
                }
            }
        }
    }

}
