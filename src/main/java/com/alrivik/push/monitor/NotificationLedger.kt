/*
 * Records notification events as JSON rows through MonitorStore.appendRecord, tagging each row
 * "center" or "local" by where it came from. recordCenterNotification handles push payloads: it
 * reserves a ledger sequence for the current generation, pulls type, subtype and template id out
 * of the params, nested urls and embedded qk_params JSON, and also updates the daily summary.
 * recordNotification handles locally posted notifications: it drops repeats within 30 seconds,
 * then hands the event to the work thread, where submitLocal appends it. Both paths check
 * NotificationPermissionMonitor's generation, so events captured under a superseded generation are
 * not written. The only mutable state here is the recent-record cache, guarded by lock.
 */
package com.alrivik.push.monitor

import android.net.Uri
import android.text.TextUtils
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import java.util.Locale

object NotificationLedger {

    /**
     * Guards only recentRecordTimes, which recordNotification can reach from several threads.
     */
    private val lock = Any()

    // Access-ordered cache of the last record time per event key, capped at 32 entries.
    private val recentRecordTimes = object : LinkedHashMap<String, Long>(32, 0.75f, true) {
        // With access order, a lookup in recordNotification also refreshes a key. Once a 33rd key
        // is inserted, the least recently touched key is evicted, so its next event is recorded
        // again even inside 30 seconds.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long>?): Boolean {
            return size > 32
        }
    }

    data class RecentNotification(
            val source: String,
            val category: String,
            val subtype: String,
            val messageId: String,
            val templateId: String,
            val notificationId: String,
            val notificationAtMs: Long,
            val rawType: String,
            val captureStage: String,
    )

    /**
     * The result argument is only compared with "unknown". Every step after the sequence is
     * reserved runs inside one try, so a parse or JSON failure is turned into a
     * "push_decode_failed" stop and a decode_failed report rather than thrown to the caller.
     */
    @JvmStatic
    fun recordCenterNotification(
            generation: Long,
            sequence: Long,
            params: HashMap<String, String>,
            notificationAtMs: Long,
            permissionEnabled: Boolean,
            result: String,
    ) {
        /**
         * A null result means the generation no longer matches, and nothing is recorded. Otherwise
         * the returned value is the sequence shared by the ledger row and the summary calls below.
         */
        val ledgerSequence = NotificationPermissionMonitor.commitIfGeneration(generation, sequence) ?: return
        try {
            val metadata = parseNotificationParams(params)
            val rawType = metadata.rawType
            val subtype = metadata.subtype
            val templateId = metadata.templateId
            val category = classifyCategory(rawType)
            // Generation is checked again after parsing, so a payload whose generation was
            // replaced meanwhile is not appended even though its sequence was already reserved.
            if (!NotificationPermissionMonitor.isCurrentGeneration(generation)) return

            // The label comes from the subtype first and falls back to the category. For example,
            // an empty subtype with category "backup" gives "backup_center", because "" contains
            // none of the keywords.
            val subtypeLabel = toCenterName(subtype, category)
            val msgId = params["msgId"].orEmpty()
            val pushChannel = params["push_channel"].orEmpty()
            appendLedgerEntry(
                    source = "center",
                    category = category,
                    subtype = subtypeLabel,
                    messageId = msgId,
                    templateId = templateId,
                    notificationId = "",
                    channelId = pushChannel,
                    observedStage = "show_intent",
                    submitResult = "unknown",
                    notificationAtMs = notificationAtMs,
                    permissionEnabled = permissionEnabled,
                    rawType = rawType,
                    sequence = ledgerSequence,
            )
            // An "unknown" result means the permission query behind it did not resolve, so a stop
            // reason is filed under the same sequence as the ledger row.
            if (result == "unknown") {
                NotificationDailySummaryStore.tryRecordStop(
                        notificationAtMs,
                        "push_permission_query_failed",
                        ledgerSequence,
                )
            }
            // A false return from the daily summary store is reported as a persist failure. The
            // ledger row above is kept either way.
            if (!NotificationDailySummaryStore.recordLateEvent(
                            notificationAtMs,
                            category,
                            ledgerSequence,
                    )
            ) {
                NotificationPermissionTracer.reportError(
                        "persist_failed",
                        "daily_push",
                        "",
                )
            }
        } catch (throwable: Throwable) {
            // Any throwable, including a JSONException from malformed qk_params, ends here after
            // the sequence was reserved, so the stop is filed against that sequence.
            android.util.Log.e(
                    "NotifyPermissionTrace",
                    "ledger center failed: ${throwable.message}",
                    throwable,
            )
            NotificationDailySummaryStore.tryRecordStop(
                    notificationAtMs,
                    "push_decode_failed",
                    ledgerSequence,
            )
            NotificationPermissionTracer.reportError(
                    "decode_failed",
                    "center_push",
                    "",
            )
        }
    }

    // Returns the first non-blank value from the payload, the outer url, the nested url and the stat params.
    private fun resolveFirstParam(
            json: JSONObject,
            nested: JSONObject?,
            uri: Uri?,
            nestedUri: Uri?,
            paramNames: Set<String>,
    ): String {
        // Each name is tried against the outer url before any name is tried against the nested
        // url. For example, outer pushType=x and nested push_type=y give "x". Blank results yield
        // "", and any hit is cut to 128 characters.
        return arrayOf(
                        findStringField(json, paramNames, 0),
                        *paramNames.map { uri?.getQueryParameter(it) }.toTypedArray(),
                        *paramNames.map { nestedUri?.getQueryParameter(it) }.toTypedArray(),
                        nested?.let { findStringField(it, paramNames, 0) },
                )
                .firstOrNull { !it.isNullOrBlank() }
                .orEmpty()
                .take(128)
    }

    // Searches the given keys, then nested objects and JSON-encoded strings, up to a depth of 3.
    private fun findStringField(json: JSONObject, paramNames: Set<String>, depth: Int): String {
        // The top call passes depth 0, so objects up to three levels below the root are searched,
        // and the fourth level is not.
        if (depth > 3) return ""
        paramNames.firstNotNullOfOrNull {
            // Names are tried in set order at this level before any descent. The literal "null" is
            // rejected because optString turns a JSON null into that text.
            json.optString(it, "").trim().takeIf { value -> value.isNotEmpty() && value != "null" }
        }?.let {
            return it
        }
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = json.opt(key)
            // A child is either a real JSONObject or a string that starts with "{", ends with "}"
            // and parses. Strings that do not parse are skipped silently.
            val child = value as? JSONObject
                    ?: (value as? String)?.trim()?.let {
                        if (it.startsWith("{") && it.endsWith("}")) {
                            runCatching { JSONObject(it) }.getOrNull()
                        } else null
                    }
            if (child != null) {
                // The search is depth first, in the JSONObject's key order, and stops at the first
                // non-empty match in any branch.
                findStringField(child, paramNames, depth + 1).takeIf { it.isNotEmpty() }?.let { return it }
            }
        }
        return ""
    }

    /**
     * The match is by substring, and the first branch that matches wins. For example,
     * "video_backup" is classed as "backup" because backup is tested before video.
     */
    private fun classifyCategory(rawValue: String): String {
        val value = rawValue.trim().lowercase(Locale.US)
        if (TextUtils.isEmpty(value)) return "unknown"
        return when {
            value.contains("backup") || value.contains("sync") -> "backup"
            value.contains("upload") ||
                    value.contains("download") ||
                    value.contains("transfer") ||
                    value.contains("save") -> "transfer"
            value.contains("album") || value.contains("photo") -> "album"
            value.contains("video") -> "video"
            value.contains("member") || value.contains("vip") -> "member"
            value.contains("activity") ||
                    value.contains("engagement") ||
                    value.contains("marketing") -> "activity"
            value.contains("ai") || value.contains("agent") -> "ai"
            value.contains("system") || value.contains("task") -> "system_task"
            else -> "unknown"
        }
    }

    /**
     * Unlike classifyCategory, "share" counts as transfer and there is no system or task keyword.
     * A "system_task" category therefore reaches the fallback and becomes "system_task_center".
     * "photo_share" gives "transfer_center", since transfer is tested before album.
     */
    private fun toCenterName(subtype: String, category: String): String {
        val value = subtype.trim().lowercase(Locale.US)
        return when {
            value.contains("backup") || value.contains("sync") -> "backup_center"
            value.contains("upload") ||
                    value.contains("download") ||
                    value.contains("transfer") ||
                    value.contains("save") ||
                    value.contains("share") -> "transfer_center"
            value.contains("album") || value.contains("photo") -> "album_center"
            value.contains("video") -> "video_center"
            value.contains("member") || value.contains("vip") -> "member_center"
            value.contains("activity") ||
                    value.contains("engagement") ||
                    value.contains("marketing") -> "activity_center"
            value.contains("ai") || value.contains("agent") -> "ai_center"
            category != "unknown" -> "${category}_center"
            else -> "unknown"
        }
    }

    /**
     * When the monitor is not yet initialized, this call starts initialization and drops its own
     * event instead of queuing it.
     */
    @JvmStatic
    @JvmOverloads
    fun recordNotification(
            category: String,
            subtype: String,
            id: Int,
            channelId: String,
            templateId: String = "",
            successful: Boolean = true,
    ) {
        if (!NotificationPermissionMonitor.isLocalTraceEnabled()) return
        if (!NotificationPermissionMonitor.isInitialized()) {
            NotificationPermissionMonitor.initialize()
            return
        }
        val normalizedCategory = classifyCategory(category)
        val normalizedSubtype = subtype.ifEmpty { "unknown" }
        val result = if (successful) "success" else "failed"
        val now = System.currentTimeMillis()
        // The dedup key joins normalized category, subtype, id and outcome, for example
        // "backup|unknown|7|success". A failed post therefore does not suppress a later successful
        // one.
        val eventKey = "$normalizedCategory|$normalizedSubtype|$id|$result"
        // Drop repeats of the same event within 30 seconds.
        synchronized(lock) {
            val previous = recentRecordTimes[eventKey]
            // If the clock went backwards (now < previous), the event is not treated as a repeat,
            // and the stored time is overwritten.
            if (previous != null && now >= previous && now - previous < 30_000L) return
            recentRecordTimes[eventKey] = now
        }
        // Permission status and generation are read on the caller's thread, so the row reflects
        // the moment of posting, not the moment the worker runs.
        val permissionEnabled =
                NotificationPermissionMonitor.getNotificationStatus() == "enabled"
        val generation = NotificationPermissionMonitor.getGeneration()
        ThreadManager.post(ThreadManager.THREAD_WORK) {
            submitLocal(
                    generation = generation,
                    category = normalizedCategory,
                    subtype = normalizedSubtype,
                    templateId = templateId,
                    id = id,
                    channelId = channelId,
                    submitResult = result,
                    notificationAtMs = now,
                    permissionEnabled = permissionEnabled,
            )
        }
    }

    /**
     * Runs on the work thread. Local rows carry no message id or raw type, and they pass a null
     * sequence instead of a reserved one.
     */
    private fun submitLocal(
            generation: Long,
            category: String,
            subtype: String,
            templateId: String,
            id: Int,
            channelId: String,
            submitResult: String,
            notificationAtMs: Long,
            permissionEnabled: Boolean,
    ) {
        // The generation must still equal the one captured at posting, and the monitor must still
        // be ready and tracing. Otherwise the event is discarded without any report.
        if (generation != NotificationPermissionMonitor.getGeneration() ||
                        !NotificationPermissionMonitor.isReadyToReport() ||
                        !NotificationPermissionMonitor.isLocalTraceEnabled()
        ) {
            return
        }
        appendLedgerEntry(
                source = "local",
                category = category,
                subtype = subtype,
                messageId = "",
                templateId = templateId,
                notificationId = id.toString(),
                channelId = channelId,
                observedStage = "submitted",
                submitResult = submitResult,
                notificationAtMs = notificationAtMs,
                permissionEnabled = permissionEnabled,
                rawType = "",
                sequence = null,
        )
    }

    /**
     * Each field is "" when no source has a non-blank value, and is at most 128 characters
     * otherwise.
     */
    data class CenterMetadata(
            val rawType: String,
            val subtype: String,
            val templateId: String,
    )

    fun parseNotificationParams(params: Map<String, String>): CenterMetadata {
        val payload = JSONObject(params)
        /**
         * An empty url counts as no url, and a url that fails to parse leaves outerUri null.
         */
        val fullUrl = params["url"]?.takeUnless { it.isEmpty() }
        val outerUri = fullUrl?.let { runCatching { Uri.parse(it) }.getOrNull() }
        val nestedUrl = outerUri?.getQueryParameter("url")?.takeUnless { it.isEmpty() }
        val nestedUri = nestedUrl?.let { runCatching { Uri.parse(it) }.getOrNull() }
        /**
         * qk_params is read from the nested url when one parsed, and from the outer url otherwise.
         */
        val uri = nestedUri ?: outerUri

        val qkParams = uri?.getQueryParameter("qk_params")
        /**
         * Values over 65536 characters are ignored. Malformed JSON throws out of this method, and
         * recordCenterNotification catches it.
         */
        val statParams = qkParams?.takeIf { it.length <= 65536 }?.let {
            JSONObject(it).optJSONObject("statParams")
        }

        /**
         * Insertion order of each linkedSetOf is the priority among its names at every source.
         */
        val rawType = resolveFirstParam(
                payload,
                statParams,
                outerUri,
                nestedUri,
                linkedSetOf("push_type", "pushType", "biz_type", "category"),
        )
        val subtype = resolveFirstParam(
                payload,
                statParams,
                outerUri,
                nestedUri,
                linkedSetOf("push_subtype", "subtype", "notice_type"),
        )
        val templateId = resolveFirstParam(
                payload,
                statParams,
                outerUri,
                nestedUri,
                linkedSetOf("template_id", "templateId"),
        )
        return CenterMetadata(rawType, subtype, templateId)
    }

    /**
     * Requires an exact known name after trimming and lowercasing, unlike the substring rules of
     * classifyCategory. " Backup " gives "backup", while "backup_sync" gives "unknown".
     */
    fun normalizeCategory(rawValue: String): String {
        return when (val value = rawValue.trim().lowercase(Locale.US)) {
            "activity",
            "system_task",
            "backup",
            "member",
            "ai",
            "album",
            "video",
            "transfer" -> value
            else -> "unknown"
        }
    }

    /**
     * A false return from the store is reported as persist_failed. A thrown exception is only
     * logged, with no report.
     */
    private fun appendLedgerEntry(
            source: String,
            category: String,
            subtype: String,
            messageId: String,
            templateId: String,
            notificationId: String,
            channelId: String,
            observedStage: String,
            submitResult: String,
            notificationAtMs: Long,
            permissionEnabled: Boolean,
            rawType: String,
            sequence: Long?,
    ) {
        try {
            val obj =
                    JSONObject()
                            .put("source", source)
                            .put("category", category)
                            .put("subtype", subtype)
                            .put("message_id", messageId)
                            .put("template_id", templateId)
                            .put("raw_type", rawType)
                            .put("notification_id", notificationId)
                            .put("channel_id", channelId)
                            .put("observed_stage", observedStage)
                            .put("notification_at_ms", notificationAtMs)
                            .put("permission_enabled_at_event", permissionEnabled)
                            .put("submit_result", submitResult)
            val appended = MonitorStore.appendRecord(obj, sequence)
            obj.optBoolean("permission_enabled_at_event")
            if (!appended) {
                NotificationPermissionTracer.reportError(
                        "persist_failed",
                        "notification_ledger",
                        "",
                )
            }
        } catch (throwable: Throwable) {
            android.util.Log.e(
                    "NotifyPermissionTrace",
                    "ledger append failed: ${throwable.message}",
                    throwable,
            )
        }
    }
}
