/*
 * Sends images to a remote editing algorithm and turns the JSON reply into typed results,
 * reporting each request to a tracing service. The generic editor, the panorama segmentation and
 * the tag fetch all follow the same path: open a trace and span, reject a null image, flatten the
 * algorithm into string parameters, upload under a timeout, then read the reply fields, close the
 * trace and return a result. Failures never throw from the upload step; a missing image, a timeout
 * or an empty reply each become a result with code -1. The `traceDim` map is shared by every trace
 * call of one request and collects fields until the span and trace are ended.
 */
package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import android.util.Base64
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import locator.ServiceLocator
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import mi.JsonUtils
import org.json.JSONArray
import org.json.JSONObject
import app.bridge4.RequestIdGenerator
import tracing.TraceManager
import java.util.UUID

/**
 * Every early return ends both the span and the trace with -1, so each started trace is closed
 * exactly once on every path shown.
 */
suspend fun <Alg : Algorithm<out AlgorithmEditResult>> Alg.processImageImpl(
    image: Algorithm.InputImage?,
    context: Algorithm.Context,
): AlgorithmEditResult {
    val nextId = RequestIdGenerator.index.nextId()
    val reporterI = TraceManager.getInstance()
    reporterI.startTrace("as_ai_editor_trace", nextId)
    reporterI.startSpan("span_edit_req_root")
    val spanRoot = "span_edit_req"
    val traceDim = TraceParamsProvider.instance.getCommonDimensions()
    reporterI.startChildSpan(spanRoot, "span_edit_req_root", traceDim)

    // These entries are written into the same map handed to `startChildSpan`, and the end calls
    // below receive it with all fields added so far.
    traceDim["taskType"] = taskType
    traceDim["ext"] = this.itraceRecord()

    // With no image nothing is uploaded, and the result carries an empty channel id.
    if (image == null) {
        traceDim["errorMsg"] = "入参为空"
        reporterI.endSpan(spanRoot, -1, traceDim)
        reporterI.endTrace(-1, traceDim)
        return AlgorithmEditResult(-1, "入参为空", null, "", null, null, emptyList())
    }

    val map = this.toStringMap(context)
    val imagePair = image.toPair()
    val uuid = UUID.randomUUID().toString()
    // The channel id is a random UUID with its dashes removed, for example
    // "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000"; it is
    // sent with the upload and copied into the trace and the result.
    val chid = uuid.replace("-", "")
    val result = try {
        // `withTimeout` throws `TimeoutCancellationException` once `context.timeout` milliseconds
        // pass, which the catch below turns into a -1 result; when no `IAlgorRequestManager` is
        // registered the block yields null instead and ends up on the internal-error path.
        withTimeout(context.timeout) {
            val iAlgorRequestManager =
                ServiceLocator.get(IAlgorRequestManager::class.java) ?: return@withTimeout null
            iAlgorRequestManager.uploadImage(
                chid,
                imagePair, product,
                headers = mutableMapOf(),
                algParams = map,
                backId = null,
                connectTimeoutMs = 60 * 1000,
                host = ASHomeRequester.host
            )
        }
    } catch (e: TimeoutCancellationException) {
        traceDim["timeout"] = "1"
        reporterI.endSpan(spanRoot, -1, traceDim)
        reporterI.endTrace(-1, traceDim)
        // On timeout the exception message becomes the error text and the channel id is not
        // reported back.
        return AlgorithmEditResult(-1, e.message, null, "", null, null, emptyList())
    }

    // The string and the class are computed and then discarded.
    result.toString()
    System.out.javaClass

    // A null result and a reply for which `getOrNull` gives null both reach this branch; here the
    // channel id is kept in the result.
    val json = result?.getOrNull()
    if (json == null) {
        traceDim["errorMsg"] = "客户端内部错误"
        reporterI.endSpan(spanRoot, -1, traceDim)
        reporterI.endTrace(-1, traceDim)
        return AlgorithmEditResult(-1, "客户端内部错误", null, chid, null, null, emptyList())
    }

    // Missing fields fall back to -1 or empty strings, so a reply without "code" is reported as
    // -1.
    var code = json.optInt("code", -1)
    var errorMessage = json.optString("errorMessage", "")
    var resultImageUrl = json.optString("resultImageUrl", "")
    val resultImageData = json.opt("resultImageData")
    val originalImageUrl = json.optString("originalImageUrl", "")

    traceDim["errorMsg"] = errorMessage
    traceDim["originImageUrl"] = originalImageUrl
    traceDim["retImageUrl"] = resultImageUrl
    traceDim["chid"] = chid

    reporterI.endSpan(spanRoot, code, traceDim)
    // The trace always ends with 0 on this path, while the span carries the code from the reply.
    reporterI.endTrace(0, traceDim)

    return AlgorithmEditResult(
        code,
        errorMessage,
        originalImageUrl,
        chid,
        resultImageUrl,
        resultImageData = resultImageData as? ByteArray,
        refKeys = listOf()
    )
}

/**
 * Exactly one side of the pair is filled: a URL gives (null, [url]), bytes give ([bytes], null),
 * and a null URL or null bytes give (null, null).
 */
internal fun Algorithm.InputImage.toPair(): Pair<List<ByteArray>?, List<String>?> {
    return when (this) {
        is Algorithm.InputImage.URL -> url?.let { null to listOf(it) } ?: (null to null)
        is Algorithm.InputImage.Bytes -> bytes?.let { listOf(it) to null } ?: (null to null)
    }
}

/**
 * Primitive values are stored as their raw content and nested objects or arrays as JSON text, so
 * {"n":5,"s":"a","o":{"k":1}} becomes n→"5", s→"a", o→"{\"k\":1}".
 */
internal fun <Alg: Algorithm<*>> Alg.toStringMap(context: Algorithm.Context): Map<String, String> {
    val asJsonObject = asJsonObject()
    return buildMap {
        for ((key, value) in asJsonObject) {
            put(
                key,
                if (value is JsonPrimitive) {
                    value.content
                } else {
                    Json.encodeToString(JsonElement.serializer(), value)
                }
            )
        }
        val stats = context.stats
        // This entry is put last, so it replaces any algorithm property that is also named
        // "session_info".
        put("session_info", JsonUtils.toJson(stats))
    }
}

/**
 * Same request flow as the generic version, but the reply is also read for a mask image and a
 * per-id mask type map.
 */
suspend fun PanoramaSegmentation.processImageImpl(
    image: Algorithm.InputImage?,
    context: Algorithm.Context,
): PanoramaSegmentationResult {
    val nextId = RequestIdGenerator.index.nextId()
    val reporterI = TraceManager.getInstance()
    reporterI.startTrace("as_ai_editor_trace", nextId)
    reporterI.startSpan("span_edit_req")
    val spanRoot = "span_edit_req"
    val traceDim = TraceParamsProvider.instance.getCommonDimensions()
    reporterI.startChildSpan(spanRoot, "span_edit_req_root", traceDim)

    traceDim["taskType"] = taskType
    traceDim["ext"] = itraceRecord()

    if (image == null) {
        traceDim["errorMsg"] = "入参为空"
        reporterI.endSpan(spanRoot, -1, traceDim)
        reporterI.endTrace(-1, traceDim)
        return PanoramaSegmentationResult(-1, "入参为空", null, "", null, null, emptyList(), null, emptyMap())
    }

    val map = toStringMap(context)
    val imagePair = image.toPair()
    val uuid = UUID.randomUUID().toString()
    val chid = uuid.replace("-", "")
    val result = try {
        withTimeout(context.timeout) {
            val iAlgorRequestManager =
                ServiceLocator.get(IAlgorRequestManager::class.java) ?: return@withTimeout null
            iAlgorRequestManager.uploadImage(
                chid,
                imagePair,
                product,
                headers = mutableMapOf(),
                algParams = map,
                backId = null,
                connectTimeoutMs = 60 * 1000,
                host = ASHomeRequester.host
            )
        }
    } catch (e: TimeoutCancellationException) {
        traceDim["timeout"] = "1"
        reporterI.endSpan(spanRoot, -1, traceDim)
        reporterI.endTrace(-1, traceDim)
        return PanoramaSegmentationResult(-1, e.message, null, "", null, null, emptyList(), null, emptyMap())
    }

    // The `return` inside `let` leaves the whole function, so the lines after this block run only
    // when there is no reply JSON.
    result?.getOrNull()?.let { json ->
        val extJson = json.optJSONObject("extJson")
        val mask_type_dict = extJson?.optJSONObject("mask_type_dict")
        val base64mask = json.optJSONObject("extJson")?.optString("base64mask")
        // A missing or malformed mask leaves the mask bytes null.
        val maskBytes = try {
            Base64.decode(base64mask, Base64.DEFAULT)
        } catch (e: Throwable) {
            null
        }
        val retImageUrl = json.optString("resultImageUrl", "")
        val resultImageData = json.opt("resultImageData")
        // A missing "mask_type_dict" object gives an empty map.
        val maskTypes = mask_type_dict?.intoMaskTypeMap().orEmpty()

        val code = json.optInt("code", -1)
        // Without a default, `optString` returns an empty string for a missing key.
        val errorMessage = json.optString("errorMessage")
        val resultImageUrl = json.optString("resultImageUrl")
        traceDim["errorMsg"] = errorMessage
        traceDim["originImageUrl"] = resultImageUrl
        traceDim["retImageUrl"] = retImageUrl
        traceDim["chid"] = chid
        traceDim["mask_type_dict"] = maskTypes.toString()
        reporterI.endSpan(spanRoot, code, traceDim)
        reporterI.endTrace(0, traceDim)

        // Arguments are positional, so their order must match the constructor: code, error
        // message, image URL, channel id, result URL, result bytes, ref keys, mask bytes, mask
        // types.
        return PanoramaSegmentationResult(
            code, errorMessage, resultImageUrl, "", retImageUrl,
            resultImageData as? ByteArray,
            listOf(),
            maskBytes,
            maskTypes
        )
    }
    traceDim["errorMsg"] = "客户端内部错误"
    reporterI.endSpan(spanRoot, -1, traceDim)
    reporterI.endTrace(-1, traceDim)
    return PanoramaSegmentationResult(-1, "客户端内部错误", null, "", null, null, emptyList(), null, emptyMap())
}

/**
 * Same request flow again, additionally reading the "marking_result" labels and pushing them to
 * the current editor context before returning.
 */
suspend fun FetchTag.fetchImageTagsImpl(
    image: Algorithm.InputImage?,
    context: Algorithm.Context,
): FetchTagResult {
    val nextId = RequestIdGenerator.index.nextId()
    val reporterI = TraceManager.getInstance()
    reporterI.startTrace("as_ai_editor_trace", nextId)
    reporterI.startSpan("span_edit_req")
    val spanRoot = "span_edit_req"
    val traceDim = TraceParamsProvider.instance.getCommonDimensions()
    reporterI.startChildSpan(spanRoot, "span_edit_req_root", traceDim)

    traceDim["taskType"] = taskType
    traceDim["ext"] = itraceRecord()

    if (image == null) {
        traceDim["errorMsg"] = "入参为空"
        reporterI.endSpan(spanRoot, -1, traceDim)
        reporterI.endTrace(-1, traceDim)
        return FetchTagResult(-1, "入参为空", null, "", null, null, emptyList(), emptyList(), emptyMap())
    }

    val map = toStringMap(context)
    val imagePair = image.toPair()
    val uuid = UUID.randomUUID().toString()
    val chid = uuid.replace("-", "")
    val result = try {
        withTimeout(context.timeout) {
            val iAlgorRequestManager = ServiceLocator.get(IAlgorRequestManager::class.java)
                ?: return@withTimeout null
            iAlgorRequestManager.uploadImage(
                chid,
                imagePair,
                product,
                headers = mutableMapOf(),
                algParams = map,
                backId = null,
                connectTimeoutMs = 60 * 1000,
                host = ASHomeRequester.host
            )
        }
    } catch (e: TimeoutCancellationException) {
        traceDim["timeout"] = "1"
        reporterI.endSpan(spanRoot, -1, traceDim)
        reporterI.endTrace(-1, traceDim)
        return FetchTagResult(-1, e.message, null, "", null, null, emptyList(), emptyList(), emptyMap())
    }
    result?.getOrNull()?.let { json ->
        val extJson = json.optJSONObject("extJson")
        val mask_type_dict = extJson?.optJSONObject("mask_type_dict")
        val retImageUrl = json.optString("resultImageUrl", "")
        val resultImageData = json.opt("resultImageData")
        val maskTypes = mask_type_dict?.intoMaskTypeMap().orEmpty()
        val markingResult = extJson?.optJSONArray("marking_result")
        val labelInfos = markingResult?.let {
            buildList {
                for (i in 0 until it.length()) {
                    // `getJSONObject` throws when an array element is not an object; nothing here
                    // catches that, so it leaves this function.
                    val obj = it.getJSONObject(i)
                    val label = obj.optString("label", "")
                    val major = obj.optBoolean("major", false)
                    add(LabelInfo(label, major))
                }
            }
        }.orEmpty()
        // When no editor context is current, the labels are only returned and traced, not stored.
        EditorContext.current()?.updateLabels(labelInfos)

        val code = json.optInt("code", -1)
        val errorMessage = json.optString("errorMessage")
        val resultImageUrl = json.optString("resultImageUrl")
        traceDim["errorMsg"] = errorMessage
        traceDim["originImageUrl"] = resultImageUrl
        traceDim["retImageUrl"] = retImageUrl
        traceDim["chid"] = chid
        traceDim["mask_type_dict"] = maskTypes.toString()
        traceDim["labelInfos"] = labelInfos.toString()
        reporterI.endSpan(spanRoot, code, traceDim)
        reporterI.endTrace(0, traceDim)

        return FetchTagResult(
            code, errorMessage, resultImageUrl, "", retImageUrl,
            resultImageData = resultImageData as? ByteArray,
            refKeys = listOf(),
            labels = labelInfos,
            maskTypes = maskTypes
        )
    }
    traceDim["errorMsg"] = "客户端内部错误"
    reporterI.endSpan(spanRoot, -1, traceDim)
    reporterI.endTrace(-1, traceDim)
    return FetchTagResult(-1, "客户端内部错误", null, "", null, null, emptyList(), emptyList(), emptyMap())
}

/**
 * Builds a map from numeric ids to type flags by walking each key's array of type names in order.
 */
fun JSONObject.intoMaskTypeMap(): Map<UInt, Int> {
    val keys = keys()
    return buildMap {
        for (key in keys.asSequence()) {
            if (key == null) continue
            val jsonArr = this@intoMaskTypeMap[key] as? JSONArray ?: continue
            // Keys that do not parse as an unsigned integer, such as "abc" or "-1", are skipped,
            // as are keys whose value is not an array.
            val deckId = runCatching { key.toUInt() }.getOrNull() ?: continue
            for (i in 0 until jsonArr.length()) {
                if (jsonArr.optString(i) == "human") {
                    val type = deckId
                    // Each recognised name toggles its flag with xor on the id's current value,
                    // starting from `PANORAMA`; for "3": ["human","mainbody"] the entry is
                    // `PANORAMA xor HUMAN xor MAIN_BODY`, and a name listed twice cancels itself
                    // out.
                    val v = this[type] ?: PanoramaSegmentationResult.PANORAMA
                    put(type, v xor PanoramaSegmentationResult.HUMAN)

                } else if (jsonArr.optString(i) == "mainbody") {
                    val type = deckId
                    val v = this[type] ?: PanoramaSegmentationResult.PANORAMA
                    put(type, v xor PanoramaSegmentationResult.MAIN_BODY)

                } else if (jsonArr.optString(i) == "mainbody_human") {
                    val type = deckId
                    val v = this[type] ?: PanoramaSegmentationResult.PANORAMA
                    put(type, v xor PanoramaSegmentationResult.MAIN_BODY_HUMAN)

                } else {
                    // Any other name resets the id to plain `PANORAMA`, dropping flags set by
                    // earlier names, so ["human","other"] ends as `PANORAMA`.
                    put(deckId, PanoramaSegmentationResult.PANORAMA)
                }
            }
        }
    }
}
