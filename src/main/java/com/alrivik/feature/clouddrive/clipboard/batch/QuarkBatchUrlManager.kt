package com.alrivik.feature.clouddrive.clipboard.batch

import com.alrivik.feature.clouddrive.clipboard.bean.BatchSaveAsResponse
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * The batch of cloud drive share links found in one text (the clipboard): it finds the links,
 * opens the batch share window for them, and keeps what the batch share page tells about them
 * (the details of each link, the chosen save folder, the save result) by the batch's event id,
 * which the page passes with every call.
 */
object QuarkBatchUrlManager {

    /** The same object, for the Java callers that read it as a field. */
    @JvmField
    val instance: QuarkBatchUrlManager = this

    /** The state of the batch window's list: loading, shown, failed or empty (with the text to show). */
    enum class BatchLinksStatus {
        LOADING, SUCCESS, FAIL, EMPTY;

        var msg: String? = null
    }

    private class Batch(val eventId: String, val urls: List<String>, val fromClipboard: Boolean) {
        val details = LinkedHashMap<String, JSONObject>()
        var targetPath: String? = null
        var crumbs: JSONArray? = null
        var result: BatchSaveAsResponse? = null
        var resultCode: Int = 0
    }

    private val URL_PATTERN: Pattern = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+")

    private val batches = ConcurrentHashMap<String, Batch>()

    @Volatile
    private var currentEventId: String? = null

    @Volatile
    private var saving = false

    /** How long the last search of a text took, in ms. */
    @Volatile
    var lastParseCost: Long = 0L
        private set

    /**
     * The web links in [text], in their order; with [distinct] each link once. [start] is when the
     * caller began looking at the text (for the parse cost). Null for an empty text.
     */
    @JvmStatic
    fun parseBatchUrls(text: String?, distinct: Boolean, start: Long): List<String>? {
        if (text.isNullOrEmpty()) {
            return null
        }
        val urls = ArrayList<String>()
        val matcher = URL_PATTERN.matcher(text)
        while (matcher.find()) {
            val url = matcher.group().trimEnd('.', ',', ';', ')', ']')
            if (!distinct || !urls.contains(url)) {
                urls.add(url)
            }
        }
        lastParseCost = System.currentTimeMillis() - start
        return urls
    }

    @JvmStatic
    fun extractShareInfos(text: String?, distinct: Boolean, start: Long): List<String>? =
        parseBatchUrls(text, distinct, start)

    /**
     * Starts a batch for [urls]; with [openWindow] the batch share window opens for it.
     * [fromClipboard] tells whether the links came from the clipboard.
     */
    fun handleBatchUrls(urls: List<*>?, openWindow: Boolean, fromClipboard: Boolean) {
        val links = urls?.mapNotNull { it?.toString()?.takeIf { s -> s.isNotEmpty() } }?.distinct() ?: return
        if (links.isEmpty()) {
            return
        }
        val eventId = UUID.randomUUID().toString()
        batches[eventId] = Batch(eventId, links, fromClipboard)
        currentEventId = eventId
        if (openWindow) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_BATCH_SHARE_WINDOW, 0, 0, eventId)
        }
    }

    fun processUrls(urls: List<*>?, openWindow: Boolean, fromClipboard: Boolean) =
        handleBatchUrls(urls, openWindow, fromClipboard)

    private fun find(eventId: String?): Batch? {
        val id = if (eventId.isNullOrEmpty()) currentEventId else eventId
        return id?.let { batches[it] }
    }

    private fun ok(): JSONObject = JSONObject().put("errorCode", 0)

    private fun notFound(): JSONObject = JSONObject().put("errorCode", -1).put("msg", "no batch")

    /** The page asks to show the batch window for its batch. */
    @JvmStatic
    fun openMultiShareLinksDialog(eventId: String?): JSONObject {
        val batch = find(eventId) ?: return notFound()
        currentEventId = batch.eventId
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_BATCH_SHARE_WINDOW, 0, 0, batch.eventId)
        return ok().put("eventId", batch.eventId)
    }

    /** All links of a batch with the details known of them so far. */
    @JvmStatic
    fun getAllLinksInfo(eventId: String?): JSONObject {
        val batch = find(eventId) ?: return notFound()
        return ok().put("eventId", batch.eventId)
            .put("links", JSONArray(batch.urls))
            .put("details", detailsOf(batch))
    }

    /** The page tells the details of one link of a batch; the batch window shows them. */
    @JvmStatic
    fun updateDetailInfo(eventId: String?, detail: JSONObject?): JSONObject {
        val batch = find(eventId) ?: return notFound()
        if (detail != null) {
            val key = detail.optString("pwdId").ifEmpty { batch.details.size.toString() }
            synchronized(batch) {
                batch.details[key] = detail
            }
            MessageBus.getInstance().sendMessage(MessageDef.MSG_UPDATE_BATCH_SHARE_WINDOW, 0, 0, batch.eventId)
        }
        return ok().put("eventId", batch.eventId)
    }

    /** The page left the details of a batch: what it told of them is handed back. */
    @JvmStatic
    fun onDetailExit(eventId: String?): JSONObject {
        val batch = find(eventId) ?: return notFound()
        return ok().put("eventId", batch.eventId).put("details", detailsOf(batch))
    }

    private fun detailsOf(batch: Batch): JSONArray = synchronized(batch) {
        JSONArray(batch.details.values.toList())
    }

    /** The user chose the folder to save into; with [save] the save of the batch begins. */
    @JvmStatic
    fun onSavePathSelected(targetPath: String?, crumbs: JSONArray?, save: Boolean) {
        find(null)?.let {
            it.targetPath = targetPath
            it.crumbs = crumbs
        }
        if (save) {
            saving = true
        }
    }

    /** The page is about to save the batch ([lastFailed]: the last try failed and this is a retry). */
    @JvmStatic
    fun onSaveReady(lastFailed: Boolean) {
        saving = true
        if (lastFailed) {
            find(null)?.let {
                it.result = null
                it.resultCode = 0
            }
        }
    }

    /** The page saved the batch (code 0) or failed to; the result window shows it. */
    @JvmStatic
    fun onSaveResult(code: Int, eventId: String?, result: BatchSaveAsResponse?) {
        saving = false
        val batch = find(eventId)
        if (batch != null) {
            batch.resultCode = code
            batch.result = result
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_RESULT_BATCH_SHARE_WINDOW, code, 0, result)
    }

    /** Whether a batch is being saved (its single save toasts are not shown then). */
    @JvmStatic
    fun isBatchSaving(): Boolean = saving

}
