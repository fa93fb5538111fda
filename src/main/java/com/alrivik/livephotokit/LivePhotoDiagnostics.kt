/*
 * Collects structured diagnostic events for the current thread and passes each one, as an
 * unmodifiable map, to an observer given when a scope is opened. openScope pushes a Frame onto a
 * per-thread chain held in a ThreadLocal. begin, measure, record and reportError create Steps
 * whose finish goes through the private emit, which updates phase timings and cut byte counts,
 * filters by action and result, caps routine events, and whitelists and cleans fields. Entry
 * points act only on the thread that opened the top frame and only while it is open, and nearly
 * all work runs inside safe so that diagnostic failures fall back instead of propagating. Nothing
 * is reported until a scope is open.
 */
package com.alrivik.livephotokit

import java.io.Closeable
import java.io.File
import java.net.URI
import java.security.MessageDigest
import java.text.Normalizer
import java.util.Collections
import java.util.UUID

internal object LivePhotoDiagnostics {
    /**
     * Per-scope state, linked through previous into a chain. A null observer marks a scope whose
     * identity failed validation, and while it is on top it silences diagnostics. Counters are
     * changed only by emit, which first checks owner.
     */
    internal class Frame(
        val previous: Frame?,
        val observer: ((Map<String, Any?>) -> Unit)?,
        val originalName: String,
        val operationId: String,
        val convertId: String,
        val owner: Thread,
    ) {
        /**
         * Random per frame and sent as sdk_scope_id, so events from nested scopes can be told
         * apart.
         */
        val scopeId: String = UUID.randomUUID().toString()
        /**
         * Advanced only for events that pass filtering and the cap, so the first event built in a
         * scope carries 1.
         */
        var sequence: Long = 0
        /**
         * Counts events cut by the cap plus observer calls that threw. Once it is nonzero it is
         * attached to every later event as sdk_dropped_total.
         */
        var dropped: Long = 0
        var sent: Int = 0
        var closed: Boolean = false
        /**
         * Set while the observer runs, so diagnostics the observer triggers on the same thread are
         * ignored and not counted as dropped.
         */
        var emitting: Boolean = false
        /**
         * Maps the *_ms key to the latest duration for that phase and keeps insertion order. The
         * whole map is copied into convert events.
         */
        val phaseDurations = LinkedHashMap<String, Long>()
        /**
         * Taken only from successful "resource" events whose resource_role is cut_image or
         * cut_video.
         */
        var cutImageBytes: Long? = null
        var cutVideoBytes: Long? = null
    }

    /**
     * Closing works once and only from the owner thread. If an inner scope is still on top, the
     * ThreadLocal is left alone, and the closed frame is skipped later when the frames above it
     * close.
     */
    private class Scope(private val frame: Frame) : Closeable {
        override fun close() = safe(Unit) {
            if (frame.owner === Thread.currentThread() && !frame.closed) {
                frame.closed = true
                if (local.get() === frame) {
                    // Fall back to the nearest enclosing scope that is still open.
                    var next = frame.previous
                    // Example: with frames A, B, C where B is already closed, closing C walks past
                    // B and makes A current.
                    while (next?.closed == true) next = next.previous
                    if (next == null) local.remove() else local.set(next)
                }
            }
        }
    }

    /**
     * One timed operation that reports at most once. A Step with a null frame fails every owner
     * check, so all of its methods do nothing. Closing it without a result reports "skipped", but
     * that event is sent only for retained actions.
     */
    class Step internal constructor(
        private val frame: Frame?,
        private val action: String,
        internal val startedAt: Long,
    ) : Closeable {
        private var ended = false
        /**
         * Merged under the values given at finish, so keys repeated at finish win.
         */
        internal var beginValues: Map<String, Any?> = emptyMap()

        override fun close() = safe(Unit) {
            if (frame?.owner === Thread.currentThread() && !ended) {
                finish(
                    "skipped",
                    mapOf("reason_code" to "stage_exit_without_result"),
                )
            }
        }

        fun finish(result: String, values: Map<String, Any?>) = safe(Unit) {
            if (!ended && frame?.owner === Thread.currentThread()) {
                ended = true
                emit(result, values)
            }
        }

        /**
         * Turns a returned value into a result. Example: an Int of -3 gives "error" with
         * error_code -3, and 0 gives "ok". Objects of other types give "ok" with only
         * completion_scope.
         */
        fun complete(value: Any?) = safe(Unit) {
            if (frame == null || frame.closed || frame.owner !== Thread.currentThread()) return@safe
            when (value) {
                null -> finish(
                    "error",
                    mapOf("reason_code" to "null_return"),
                )
                is ParseResult -> finish(
                    if (value.isSuccess) "ok" else "error",
                    mapOf(
                        "error_code" to value.code,
                        "sdk_is_live" to value.isLive,
                        "sub_format_type" to value.subFormatType,
                        "photo_offset" to value.videoOffset,
                    ),
                )
                is ConvertResult -> finish(
                    if (value.isSuccess) "ok" else "error",
                    mapOf(
                        "error_code" to value.code,
                        "sdk_success" to value.isSuccess,
                        "source_brand" to tag(value.convertFrom),
                        "target_brand" to tag(value.convertTo),
                        "result_name_available" to value.resultFilePath.isNotEmpty(),
                        "output_name" to name(value.resultFilePath),
                    ),
                )
                is Int -> finish(if (value == 0) "ok" else "error", mapOf("error_code" to value))
                is Boolean -> finish(if (value) "ok" else "error", mapOf("valid_output" to value))
                else -> finish(
                    "ok",
                    mapOf("completion_scope" to "function_returned"),
                )
            }
        }

        fun error(error: Throwable) = safe(Unit) {
            finish("error", errorFields(error))
        }

        /**
         * Skips the ended check and passes this step so emit can read startedAt and beginValues.
         */
        internal fun emit(result: String, values: Map<String, Any?>) = safe(Unit) {
            frame?.let { LivePhotoDiagnostics.emit(it, action, result, this, values) }
        }
    }

    /**
     * Per-frame cap on routine events. Errors, degraded results and convert events are sent even
     * past it.
     */
    private const val MAX_EVENTS = 256
    /**
     * Results other than error and degraded are sent only for these actions.
     */
    private val retainedActions = setOf(
        "convert",
        "decision",
        "parse",
        "video_analysis",
        "video_decision",
        "audio_selection",
        "video_check",
        "exif_check",
        "pair_write_result",
        "manifest",
    )
    /**
     * Durations of these actions are stored on the frame even when their own event is filtered
     * out.
     */
    private val phaseTimeKeys = mapOf(
        "parse" to "parse_ms",
        "cut" to "cut_ms",
        "merge" to "merge_ms",
        "video_standardize" to "video_standardize_ms",
        "cleanup" to "cleanup_ms",
    )

    /**
     * The current thread's top frame, which may be closed if scopes were closed out of order.
     */
    private val local = ThreadLocal<Frame?>()
    /**
     * Shared because its null frame means it never changes state.
     */
    private val inactiveStep = Step(null, "", 0)
    /**
     * 1 to 128 letters, digits, or _ . : - characters. Used for ids, action names and plain string
     * field values.
     */
    private val idPattern = Regex("[A-Za-z0-9_.:-]{1,128}")
    private val mimePattern = Regex("[a-zA-Z0-9.+-]{1,64}/[a-zA-Z0-9.+-]{1,64}")
    /**
     * Also allows $, so nested class names such as exception class names pass.
     */
    private val domainPattern = Regex("[A-Za-z0-9_.\$]{1,160}")
    /**
     * Values under these keys are cut down to their last path segment by name() before they are
     * sent.
     */
    private val nameKeys = setOf(
        "observed_name",
        "input_name",
        "output_name",
        "image_name",
        "video_name",
        "target_name",
    )

    /**
     * Whitelist used by emit. Keys not listed here are dropped without notice.
     */
    private val fields = nameKeys + setOf(
        "reason_code",
        "resource_role",
        "error_code",
        "raw_code",
        "error_domain",
        "cause_0_domain",
        "cause_1_domain",
        "cause_2_domain",
        "os_errno",
        "codec_error_code",
        "file_exists",
        "file_bytes",
        "is_directory",
        "file_count",
        "details_limited",
        "sub_format_type",
        "photo_offset",
        "sdk_is_live",
        "sdk_success",
        "result_name_available",
        "format",
        "source_brand",
        "target_brand",
        "need_convert",
        "is_heic",
        "is_quark_tag",
        "input_bytes",
        "output_bytes",
        "cut_image_bytes",
        "cut_video_bytes",
        "quality",
        "normalize_orientation",
        "xmp_supplied",
        "source_present_count",
        "persisted_count",
        "missing_count",
        "pair_id_ref",
        "pair_id_present",
        "pair_image_written",
        "pair_video_written",
        "key_time_us",
        "pair_match",
        "renamed",
        "fallback",
        "video_reused",
        "is_quicktime",
        "extra_tracks",
        "video_track_index",
        "audio_track_index",
        "audio_mime",
        "video_mime",
        "image_mime",
        "width",
        "height",
        "duration_us",
        "sample_rate",
        "channel_count",
        "pcm_bytes",
        "audio_source",
        "video_track_count",
        "audio_track_count",
        "track_count",
        "has_video",
        "key_time_state",
        "validation_scope",
        "valid_output",
        "completion_scope",
        "reported_output_matches_moved",
        "header_recognized",
        "rotate_orientation",
        "copy_audio",
        "has_csd",
        "first_sample_bytes",
        "parse_ms",
        "cut_ms",
        "merge_ms",
        "video_standardize_ms",
        "cleanup_ms",
    )

    @JvmStatic
    fun capabilityVersion(): Int = 1

    /**
     * True only when this thread's top frame is open and passed identity validation.
     */
    @JvmStatic
    fun isEnabled(): Boolean = safe(false) { local.get()?.takeUnless { it.closed }?.observer != null }

    @JvmStatic
    fun openScope(
        identity: Map<String, String>,
        observer: (Map<String, Any?>) -> Unit,
    ): Closeable {
        val original = name(identity["original_name"])
        val operation = identity["operation_id"].orEmpty()
        val convert = identity["convert_id"].orEmpty()
        // The operation id must match idPattern, so it cannot be empty. An empty convert id is
        // accepted.
        val valid = original.isNotEmpty() &&
            original.length <= 512 &&
            idPattern.matches(operation) &&
            (convert.isEmpty() || idPattern.matches(convert))
        // An invalid identity still pushes a frame, but with a null observer. Outer scopes
        // therefore stay silent until it closes.
        val frame =
            Frame(
                previous = local.get(),
                observer = if (valid) observer else null,
                originalName = original,
                operationId = operation,
                convertId = convert,
                owner = Thread.currentThread(),
            )
        // The frame becomes current before the caller receives the Scope. The Scope must be closed
        // on this same thread.
        return Scope(frame).also { local.set(frame) }
    }

    @JvmStatic
    fun begin(action: String): Step = begin(action, emptyMap())

    internal fun begin(
        action: String,
        values: Map<String, Any?>,
    ): Step = safe(inactiveStep) {
        val frame = local.get()?.takeUnless { it.closed } ?: return@safe inactiveStep
        // Actions that are empty, longer than 56 characters or outside idPattern produce the
        // inactive step.
        if (frame.observer == null || !idPattern.matches(action) || action.length > 56) {
            inactiveStep
        } else {
            Step(frame, action, System.nanoTime()).also { it.beginValues = values }
        }
    }

    /**
     * Runs work exactly once. When diagnostics are off it is called directly with no wrapping.
     */
    internal fun <T> measure(
        action: String,
        values: Map<String, Any?> = emptyMap(),
        nullResult: String = "error",
        work: () -> T,
    ): T {
        if (!isEnabled()) return work()
        val step = safe(inactiveStep) { begin(action, values) }
        return try {
            val result = work()
            safe(Unit) {
                if (result == null) {
                    // nullResult lets callers choose how a null return is reported, where complete
                    // would always call it "error".
                    step.finish(nullResult, mapOf("reason_code" to "null_return"))
                } else {
                    step.complete(result)
                }
            }
            result
        } catch (error: Throwable) {
            // The original throwable is rethrown unchanged after it is reported.
            safe(Unit) { step.error(error) }
            throw error
        } finally {
            // Reports "skipped" only if no result was recorded, for example when complete itself
            // failed inside safe.
            safe(Unit) { step.close() }
        }
    }

    @JvmStatic
    fun reportError(
        action: String,
        error: Throwable,
    ) = safe(Unit) {
        // Begins, reports and closes at once. The close does nothing because error already
        // finished the step.
        begin(action).also { it.error(error) }.close()
    }

    internal fun file(
        action: String,
        path: String,
    ) = safe(Unit) {
        if (!isEnabled()) return@safe
        val values = fileFacts(path)
        // A directory gives "error", with is_directory true and file_exists false.
        record(action, if (values["file_exists"] == true) "ok" else "error", values)
    }

    /**
     * Returns an empty map when disabled, so callers can merge the result unconditionally.
     * File.length() is 0 for a missing file.
     */
    internal fun fileFacts(path: String): Map<String, Any?> = safe(emptyMap()) {
        if (!isEnabled()) return@safe emptyMap()
        val file = File(path)
        mapOf(
            "observed_name" to name(path),
            "file_exists" to file.isFile,
            "file_bytes" to file.length(),
            "is_directory" to file.isDirectory,
        )
    }

    internal fun manifest(
        directory: String,
        role: String,
    ): List<String> = safe(emptyList()) {
        if (!isEnabled()) return@safe emptyList()
        // Null when the path cannot be listed, which leads to "skipped" with file_count 0.
        val names = File(directory).listFiles()?.filter { it.isFile }
        record(
            "manifest",
            if (names == null) "skipped" else "ok",
            mapOf(
                "resource_role" to role,
                "file_count" to (names?.size ?: 0),
                "details_limited" to ((names?.size ?: 0) > 8),
                "validation_scope" to "files_only",
            ),
        )
        // Returns at most 8 names, and these names are never put in the event. Example: 10 files
        // give file_count 10, details_limited true and 8 names.
        names?.take(8)?.map { it.name } ?: emptyList()
    }

    internal fun media(
        path: String,
        role: String,
        video: Boolean,
    ) = safe(Unit) {
        LivePhotoDiagnosticMedia.inspect(path, role, video)
    }

    internal fun record(action: String, result: String, values: Map<String, Any?>) = safe(Unit) {
        // The step begins just before it finishes, so the elapsed time is usually 0 ms and
        // sdk_step_ms is then left out.
        begin(action).also { it.finish(result, values) }.close()
    }

    /**
     * Null or empty input gives "unknown", and lowercased known tags pass through. Anything else
     * becomes "other_" plus a 32-character hash prefix, which still fits idPattern.
     */
    internal fun tag(value: String?): String = safe("unknown") {
        val lower = value.orEmpty().lowercase()
        val known = setOf(
            "xiaomi", "redmi", "oppo", "realme", "oneplus", "vivo", "huawei",
            "honor", "meizu", "samsung", "google", "apple", "quark", "ios",
            "harmony", "kalama"
        )
        when {
            lower.isEmpty() -> "unknown"
            lower in known -> lower
            else -> "other_" + fingerprint(lower.take(8192))
        }
    }

    /**
     * Hex of the first 16 bytes of the SHA-256 digest. Returns "" if hashing fails.
     */
    internal fun fingerprint(value: String): String = safe("") {
        MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
            .joinToString(separator = "") { "%02x".format(it) }
            .take(32)
    }

    /**
     * error_domain and cause_0_domain both name the outer class, and at most three links of the
     * cause chain are walked. Example: an IOException caused by ErrnoException gives
     * cause_1_domain plus os_errno. A later match overwrites an earlier one, and a failed
     * reflective read only leaves the field out.
     */
    internal fun errorFields(error: Throwable): Map<String, Any?> = safe(emptyMap()) {
        linkedMapOf<String, Any?>("error_domain" to error.javaClass.name).apply {
            var item: Throwable? = error
            for (index in 0..2) {
                val current = item ?: break
                put("cause_${index}_domain", current.javaClass.name)
                if (current.javaClass.name == "android.system.ErrnoException") {
                    val errno =
                        runCatching {
                            current.javaClass.getField("errno").get(current) as? Int
                        }.getOrNull()
                    if (errno != null) put("os_errno", errno)
                }
                if (current.javaClass.name == "android.media.MediaCodec\$CodecException") {
                    val codecCode =
                        runCatching {
                            current.javaClass.getMethod("getErrorCode").invoke(current) as? Int
                        }.getOrNull()
                    if (codecCode != null) put("codec_error_code", codecCode)
                }
                item = current.cause
            }
        }
    }

    private fun emit(
        frame: Frame,
        action: String,
        result: String,
        step: Step,
        values: Map<String, Any?>,
    ) = safe(Unit) {
        // These checks come before any bookkeeping, so events raised from inside the observer do
        // not even update timings.
        if (frame.closed || frame.owner !== Thread.currentThread()) return@safe
        if (frame.emitting) return@safe
        val elapsed =
            ((System.nanoTime() - step.startedAt) / 1_000_000).coerceAtLeast(0)
        phaseTimeKeys[action]?.let { frame.phaseDurations[it] = elapsed }
        // file_bytes is kept only as a Long, which is the type fileFacts produces.
        if (action == "resource" && result == "ok" && values["file_exists"] == true) {
            val bytes = values["file_bytes"] as? Long
            when (values["resource_role"]) {
                "cut_image" -> frame.cutImageBytes = bytes
                "cut_video" -> frame.cutVideoBytes = bytes
            }
        }
        // Filtering comes after bookkeeping, so filtered cut and resource steps still feed the
        // next convert event.
        if (!shouldEmit(action, result)) return@safe
        val priority = result == "error" || result == "degraded" || action == "convert"
        // Example: after 256 sent events, an "ok" manifest is dropped and counted, while an error
        // is still sent and sent becomes 257.
        if (frame.sent >= MAX_EVENTS && !priority) {
            frame.dropped += 1
            return@safe
        }

        frame.sequence += 1
        val event = linkedMapOf<String, Any?>(
            "sdk_diag_schema" to "livephoto.sdk/1",
            "action" to action,
            "result" to result,
            "original_name" to frame.originalName,
            "operation_id" to frame.operationId,
            "sdk_scope_id" to frame.scopeId,
            "sdk_event_seq" to frame.sequence,
        )
        // A zero duration is left out except on convert, which always carries it.
        if (elapsed > 0 || action == "convert") event["sdk_step_ms"] = elapsed
        // The frame totals are not reset, so a later convert in the same scope repeats the earlier
        // values.
        if (action == "convert") {
            event.putAll(frame.phaseDurations)
            frame.cutImageBytes?.let { event["cut_image_bytes"] = it }
            frame.cutVideoBytes?.let { event["cut_video_bytes"] = it }
        }
        if (frame.dropped > 0) event["sdk_dropped_total"] = frame.dropped
        if (frame.convertId.isNotEmpty()) event["convert_id"] = frame.convertId
        val merged =
            if (step.beginValues.isEmpty()) {
                values
            } else {
                step.beginValues + values
            }
        // Booleans, Ints and Longs are copied as they are. Strings must match idPattern, or
        // mimePattern or domainPattern for keys with those suffixes, and other values such as
        // nulls or doubles are dropped. Name strings are kept only when 1 to 512 characters after
        // name().
        merged.forEach { (key, raw) ->
            if (key !in fields) return@forEach
            if (key in nameKeys && raw is String) {
                name(raw).takeIf { it.isNotEmpty() && it.length <= 512 }?.let { event[key] = it }
            } else if (raw is Boolean || raw is Int || raw is Long) {
                event[key] = raw
            } else if (raw is String &&
                (
                    idPattern.matches(raw) ||
                        key.endsWith("_mime") && mimePattern.matches(raw) ||
                        key.endsWith("_domain") && domainPattern.matches(raw)
                    )
            ) {
                event[key] = raw
            }
        }
        // Counted before the call, so an observer that throws is counted in both sent and dropped.
        frame.sent += 1
        frame.emitting = true
        try {
            frame.observer?.invoke(Collections.unmodifiableMap(event))
        } catch (_: Throwable) {
            frame.dropped += 1
        } finally {
            frame.emitting = false
        }
    }

    private fun shouldEmit(action: String, result: String) = when {
        // Begin results are never sent. Errors and degraded results always pass to the cap check.
        result == "begin" -> false
        result == "error" || result == "degraded" -> true
        else -> action in retainedActions
    }

    private fun name(value: String?): String {
        // Takes at most 8192 characters. When "://" appears, only the URI path is used, which
        // drops host and query, and an unparseable URI gives "". Backslashes count as separators,
        // so "C:\dir\a.jpg" gives "a.jpg", and the result is NFC-normalized.
        val text = value.orEmpty().take(8192)
        val value =
            if ("://" in text) {
                runCatching { URI(text).path }.getOrNull().orEmpty()
            } else {
                text
            }
        return Normalizer.normalize(
            value.replace('\\', '/').substringAfterLast('/'),
            Normalizer.Form.NFC,
        )
    }

    // Runs work and returns fallback if it throws anything.
    internal fun <T> safe(fallback: T, work: () -> T): T = try {
        work()
    } catch (_: Throwable) {
        fallback
    }
}
