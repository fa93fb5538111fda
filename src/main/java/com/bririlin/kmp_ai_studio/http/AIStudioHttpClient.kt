/*
 * Assembles AI studio service requests in three separate steps kept in the companion: config picks
 * a host key and a method by ExecuteType and reads the host from ServerHostConfig; url joins that
 * host, the path, the URL-encoded request id and the config's extra query; asBody and commentBody
 * turn the parameters into a string map stamped with the request id and the current time, and the
 * comment body is also signed with MD5. The instance methods and the many alias names all forward
 * to these same steps, so each alias returns exactly what its step returns. The class holds no
 * mutable state of its own beyond the lazily created instance. A caller runs config first, feeds
 * its host and extra into url, builds the body once and sends it as built, since the signature
 * covers the body's own timestamp.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.cms.CMSService
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.URLEncoder
import java.security.MessageDigest

/**
 * Builds the requests of the AI studio services. A request goes in three steps:
 *  1. a [RequestConfig] for its [ExecuteType] and path: the host of the service, the extra query
 *     string, the comment service's app id and key, and the HTTP method;
 *  2. the URL: host + path + the request id and the extra query;
 *  3. the body: for the AS service the parameters with the request id and a timestamp; for the
 *     comment service the same plus the app id and a signature made with the app key; the
 *     websocket-style (WST) service takes the parameters as they are.
 * The callers send the request themselves (NetClient) with [connectTimeout] / [readTimeout].
 *
 * The callers name these steps in many ways; every name below is one of the steps above.
 * The values for which the tree names no remote key stay at their defaults.
 */
class AIStudioHttpClient private constructor() {

    /** Which service a request goes to, and how. */
    enum class ExecuteType {
        /**
         * config maps this to the host key cms_as_host and the POST method, with no extra query.
         */
        POST_AS,
        /**
         * The only type whose config carries an extra query ("app_id=" plus the app id), which url
         * then appends after req_id.
         */
        POST_COMMENT,
        /**
         * Shares its host key with GET_WST; the two differ only in the method config picks.
         */
        POST_WST,
        /**
         * The only type for which config returns "GET"; every other type gets "POST".
         */
        GET_WST,
    }

    /**
     * What a request needs besides its parameters. [host] is the service's base address;
     * [signature] the extra query string the URL carries; [appId] / [appKey] identify and sign
     * for the comment service; [method] is "POST" or "GET".
     */
    class RequestConfig(
        val executeType: ExecuteType,
        val host: String,
        val signature: String,
        val appId: Int,
        val appKey: String,
        val method: String,
    ) {
        // the base address
        val url: String get() = host
        /**
         * Every alias in this group returns the host field unchanged, with no path, query or
         * trailing slash added.
         */
        val baseUrl: String get() = host
        fun host(): String = host
        fun url(): String = host
        fun baseUrl(): String = host

        // the extra query string
        val extra: String get() = signature
        /**
         * Names such as token, authHeader, headers and apiVersion still return only the extra
         * query text; none of them yields a header map or a separate token.
         */
        val extraQuery: String get() = signature
        val serverConfig: String get() = signature
        val urlExtra: String get() = signature
        val urlQuery: String get() = signature
        val urlParam: String get() = signature
        val signKey: String get() = signature
        val query: String get() = signature
        val queryParams: String get() = signature
        val token: String get() = signature
        val encodeKey: String get() = signature
        val authHeader: String get() = signature
        val apiVersion: String get() = signature
        val urlParams: String get() = signature
        val urlSuffix: String get() = signature
        val pathSuffix: String get() = signature
        val extraParams: String get() = signature
        val headers: String get() = signature
        fun urlSign(): String = signature
        fun signKey(): String = signature
        fun sign(): String = signature
        fun apiVersion(): String = signature
        fun signature(): String = signature
        fun urlSuffix(): String = signature
        fun extra(): String = signature
        fun extras(): String = signature
        fun headers(): String = signature

        // the comment service's app id
        val commentAppId: Int get() = appId
        /**
         * Names such as timestamp, sequence and commentTime return the app id, not a clock or
         * counter value, so reading them as a time gives the app id.
         */
        val commentId: Int get() = appId
        val commentTime: Int get() = appId
        val requestCode: Int get() = appId
        val payloadId: Int get() = appId
        val timestamp: Int get() = appId
        val sequence: Int get() = appId
        val payloadKind: Int get() = appId
        val builder: Int get() = appId
        val commentCode: Int get() = appId
        val commentParam: Int get() = appId
        val bizId: Int get() = appId
        val appVersion: Int get() = appId
        fun appId(): Int = appId
        fun commentId(): Int = appId
        fun charset(): Int = appId
        fun payloadSize(): Int = appId
        fun sequence(): Int = appId
        fun timestamp(): Int = appId
        fun commentAppId(): Int = appId

        // the comment service's app key
        val commentSignKey: String get() = appKey
        /**
         * body, payload, nonce, cookie and secret all return the app key string; none of them
         * holds a request body or a generated nonce.
         */
        val commentSign: String get() = appKey
        val commentKey: String get() = appKey
        val commentBizType: String get() = appKey
        val commentToken: String get() = appKey
        val commentBody: String get() = appKey
        val commentText: String get() = appKey
        val body: String get() = appKey
        val payload: String get() = appKey
        val nonce: String get() = appKey
        val cookie: String get() = appKey
        val secret: String get() = appKey
        val commentAppKey: String get() = appKey
        val commentExtra: String get() = appKey
        val commentType: String get() = appKey
        val bizKey: String get() = appKey
        fun appKey(): String = appKey
        fun commentKey(): String = appKey
        fun commentAppKey(): String = appKey
        fun commentExtra(): String = appKey
        fun commentBody(): String = appKey

        /**
         * Holds the method exactly as config chose it, either "POST" or "GET".
         */
        val httpMethod: String get() = method
        fun method(): String = method
    }

    // ---- the same steps on the shared instance ----

    @get:JvmName("connectTimeoutValue")
    val connectTimeout: Int get() = TIMEOUT_MS
    /**
     * Renames the JVM getters so that Java callers see connectTimeoutValue/readTimeoutValue next
     * to the plain connectTimeout()/readTimeout() functions.
     */
    @get:JvmName("readTimeoutValue")
    val readTimeout: Int get() = TIMEOUT_MS
    fun connectTimeout(): Int = TIMEOUT_MS
    fun readTimeout(): Int = TIMEOUT_MS

    /**
     * The result comes only from executeType and the host lookup; params is not read here, because
     * the body steps take the parameters.
     */
    fun prepareRequest(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
        config(executeType, path, requestId)
    fun prepare(executeType: ExecuteType, path: String, data: Map<String, *>?, reqId: String): RequestConfig =
        config(executeType, path, reqId)
    fun buildRequestConfig(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
        config(executeType, path, requestId)
    fun buildRequestInfo(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
        config(executeType, path, requestId)
    fun buildRequest(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
        config(executeType, path, requestId)
    fun getRequestConfig(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
        config(executeType, path, requestId)

    fun buildUrl(host: String, path: String, requestId: String, extra: String?): String = url(host, path, requestId, extra)
    fun signUrl(host: String, path: String, requestId: String, extra: String?): String = url(host, path, requestId, extra)
    fun buildRequestUrl(host: String, path: String, requestId: String, extra: String?): String = url(host, path, requestId, extra)
    /**
     * Despite its parameter names, the second argument is used as the path and authHeader as the
     * extra query.
     */
    fun sign(host: String, url: String, reqId: String, authHeader: String?): String = url(host, url, reqId, authHeader)

    fun buildAsParams(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
    fun buildAsBody(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
    fun signAsParams(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
    fun postAs(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
    fun postAsParams(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)

    /**
     * appId is a String here, while RequestConfig.appId is an Int, so a caller holding a config
     * passes its text.
     */
    fun buildCommentParams(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
        commentBody(requestId, params, appId, appKey)
    fun buildCommentBody(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
        commentBody(requestId, params, appId, appKey)
    fun signCommentParams(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
        commentBody(requestId, params, appId, appKey)
    fun postComment(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
        commentBody(requestId, params, appId, appKey)
    fun postCommentParams(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
        commentBody(requestId, params, appId, appKey)

    companion object {
        /** Connect and read timeout of every AI studio request, in milliseconds. */
        private const val TIMEOUT_MS = 15_000


        // kotlin's lazy is synchronized by default, so concurrent first calls still create a
        // single shared instance.
        @get:JvmName("instanceValue")
        val instance: AIStudioHttpClient by lazy { AIStudioHttpClient() }
        // Both accessors return that same lazy instance.
        val client: AIStudioHttpClient get() = instance
        fun getInstance(): AIStudioHttpClient = instance

        // ---- timeouts ----

        @get:JvmName("connectTimeoutValue")
        val connectTimeout: Int get() = TIMEOUT_MS
        // Without these renames, the property getters would compile to
        // getConnectTimeout/getReadTimeout and clash on the JVM with the functions of those names
        // below.
        @get:JvmName("readTimeoutValue")
        val readTimeout: Int get() = TIMEOUT_MS
        // Every timeout name in this group returns the same 15 000 ms; changing TIMEOUT_MS moves
        // connect, read, write and call timeouts together.
        val connectTimeoutMs: Int get() = TIMEOUT_MS
        val readTimeoutMs: Int get() = TIMEOUT_MS
        val timeoutMs: Int get() = TIMEOUT_MS
        val retryCount: Int get() = TIMEOUT_MS
        fun connectTimeout(): Int = TIMEOUT_MS
        fun readTimeout(): Int = TIMEOUT_MS
        fun getConnectTimeout(): Int = TIMEOUT_MS
        fun getReadTimeout(): Int = TIMEOUT_MS
        fun getWriteTimeout(): Int = TIMEOUT_MS
        fun getCallTimeout(): Int = TIMEOUT_MS
        fun timeoutConnect(): Int = TIMEOUT_MS
        fun timeoutRead(): Int = TIMEOUT_MS
        fun socketTimeout(): Int = TIMEOUT_MS
        fun requestTimeout(): Int = TIMEOUT_MS
        fun timeout(): Int = TIMEOUT_MS
        fun retry(): Int = TIMEOUT_MS
        fun retryCount(): Int = TIMEOUT_MS
        fun maxBufferSize(): Int = TIMEOUT_MS

        // ---- step 1: the request's config ----

        /**
         * The config of a request of [executeType] to [path]: the service's host for the current
         * environment, the extra query (the comment service's app id), the comment credentials
         * and the method (GET only for GET_WST).
         */
        internal fun config(executeType: ExecuteType, path: String, requestId: String): RequestConfig {
            // The host key depends only on the type: the two WST types share one host, while AS
            // and comment each have their own.
            val hostKey = when (executeType) {
                ExecuteType.POST_AS -> "cms_as_host"
                ExecuteType.POST_COMMENT -> "cms_as_commnet_host"
                ExecuteType.POST_WST, ExecuteType.GET_WST -> "cms_as_wst_host"
            }
            // The host is looked up on every call and is not cached here, so each config reflects
            // whatever ServerHostConfig returns at that moment.
            val host = ServerHostConfig.getHostByKey(hostKey)
            val appId = 0
            val appKey = ""
            // For every type except POST_COMMENT the extra is empty, so url appends nothing after
            // req_id.
            val extra = if (executeType == ExecuteType.POST_COMMENT) "app_id=$appId" else ""
            val method = if (executeType == ExecuteType.GET_WST) "GET" else "POST"
            return RequestConfig(executeType, host, extra, appId, appKey, method)
        }

        fun prepareRequest(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
            config(executeType, path, requestId)
        // Unlike the overload below, this one takes a non-null map.
        fun prepare(executeType: ExecuteType, path: String, data: Map<String, *>, reqId: String): RequestConfig =
            config(executeType, path, reqId)
        // This differs from the overload above only in nullability, which the JVM signature
        // ignores, so it needs its own JVM name; a Kotlin call with a non-null map resolves to the
        // more specific overload above.
        @JvmName("prepareQuery")
        fun prepare(executeType: ExecuteType, path: String, queryParams: Map<String, *>?, requestId: String): RequestConfig =
            config(executeType, path, requestId)
        fun buildRequestInfo(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
            config(executeType, path, requestId)
        fun buildRequestConfig(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
            config(executeType, path, requestId)
        fun resolveRequest(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
            config(executeType, path, requestId)
        fun resolveRequestConfig(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
            config(executeType, path, requestId)
        fun createSpec(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
            config(executeType, path, requestId)
        fun buildRequestSpec(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
            config(executeType, path, requestId)
        fun getRequestConfig(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
            config(executeType, path, requestId)
        fun getConfig(executeType: ExecuteType, path: String, params: Map<String, *>?, requestId: String): RequestConfig =
            config(executeType, path, requestId)
        fun buildRequest(executeType: ExecuteType, urlPath: String, params: Map<String, *>, requestId: String): RequestConfig =
            config(executeType, urlPath, requestId)
        // The JVM name buildRequestSpec is already taken by the function above with the same
        // parameter types, hence the "2"; the non-null overload just above keeps the name
        // buildRequest.
        @JvmName("buildRequestSpec2")
        fun buildRequest(AS_excuteType: ExecuteType, path: String, additionalParams: Map<String, *>?, chid: String): RequestConfig =
            config(AS_excuteType, path, chid)
        fun newRequest(executeType: ExecuteType, path: String, reqBody: Map<String, *>?, reqId: String): RequestConfig =
            config(executeType, path, reqId)

        // ---- step 2: the URL ----

        /** host + path, then the request id and the extra query; "a=b" extras are appended as is. */
        internal fun url(host: String, path: String, requestId: String, extra: String?): String {
            // The host's trailing slashes are dropped and a single slash is ensured before the
            // path; for example, host "h/" with path "v1/x" gives "h/v1/x".
            val base = host.trimEnd('/') + (if (path.startsWith("/")) path else "/$path")
            val query = StringBuilder()
            // Only the request id is URL-encoded, with a space becoming "+"; the extra is appended
            // exactly as given.
            query.append("req_id=").append(encode(requestId))
            if (!extra.isNullOrEmpty()) {
                query.append('&').append(extra)
            }
            // If the path already has a query, for example "h/v1/x?a=1", the id joins it with "&",
            // giving "h/v1/x?a=1&req_id=…"; otherwise "?" starts the query.
            return base + (if (base.contains('?')) "&" else "?") + query
        }

        fun buildUrl(baseUrl: String, path: String, requestId: String, finalSignature: String?): String =
            url(baseUrl, path, requestId, finalSignature)
        fun signUrl(host: String, path: String, requestId: String, extra: String?): String = url(host, path, requestId, extra)
        fun buildSignedUrl(host: String, path: String, requestId: String, extra: String?): String = url(host, path, requestId, extra)
        fun signRequest(host: String, path: String, requestId: String, extra: String?): String = url(host, path, requestId, extra)
        fun buildSignature(host: String, path: String, requestId: String, extra: String?): String = url(host, path, requestId, extra)
        // An extra that is not a String, such as a map, becomes null here, so no extra query is
        // appended.
        fun getReqUrl(host: String, path: String, requestId: String, extra: Any?): String =
            url(host, path, requestId, extra as? String)

        // ---- step 3: the body ----

        /** The parameters as strings (nested maps and lists as JSON), without null values. */
        @JvmStatic
        fun transformParams(params: Map<*, *>?): Map<String, String> {
            // A LinkedHashMap keeps the caller's key order in the body.
            val out = LinkedHashMap<String, String>()
            // Entries with a null key or a null value are dropped; keys become their toString, and
            // a later key with the same text overwrites an earlier one. For example, {"ids":
            // [1,2], "q": "x", "n": null} becomes {"ids": "[1,2]", "q": "x"}.
            params?.forEach { (k, v) ->
                if (k != null && v != null) out[k.toString()] = stringValue(v)
            }
            return out
        }

        /** Like [transformParams], also leaving out empty values. */
        @JvmStatic
        fun transformExtraParams(params: Map<*, *>?): Map<String, String> =
            transformParams(params).filterValues { it.isNotEmpty() }

        /** The AS body: the parameters, the request id (as chid and req_id) and the time sent. */
        internal fun asBody(requestId: String, params: Map<String, *>?): Map<String, String> {
            // The fixed keys are written after the caller's parameters, so any chid, req_id or
            // timestamp in params is overwritten.
            val body = LinkedHashMap(transformParams(params))
            body["chid"] = requestId
            body["req_id"] = requestId
            // The time is in milliseconds when the body is built, so two builds of the same
            // request give different bodies.
            body["timestamp"] = System.currentTimeMillis().toString()
            return body
        }

        /**
         * The comment service body: the AS body plus the app id and "sign", the MD5 of app id,
         * request id, timestamp and app key.
         */
        internal fun commentBody(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> {
            // The comment body starts from a full AS body, so it carries the same chid, req_id and
            // timestamp.
            val body = LinkedHashMap(asBody(requestId, params))
            // Written after the parameters, app_id and sign replace any values the caller passed
            // under those keys.
            body["app_id"] = appId
            // The signature reads the timestamp already placed in the body, so the signed time and
            // the sent time are the same value; a null appKey signs as an empty suffix.
            body["sign"] = md5(appId + requestId + body["timestamp"] + appKey.orEmpty())
            return body
        }

        fun buildAsParams(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun buildAsBody(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun buildBody(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun buildParams(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun buildPostAsParams(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun buildAsPayload(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun signAsParams(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun signedParams(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun asParams(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun postAs(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun encryptIfNeeded(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        fun getCommonParam(requestId: String, params: Map<String, *>?): Map<String, String> = asBody(requestId, params)
        // chid is passed through as the request id.
        fun buildQuery(chid: String, additionalParams: Map<String, *>?): Map<String, String> = asBody(chid, additionalParams)

        fun buildCommentParams(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
            commentBody(requestId, params, appId, appKey)
        fun buildCommentBody(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
            commentBody(requestId, params, appId, appKey)
        fun buildCommentPayload(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
            commentBody(requestId, params, appId, appKey)
        fun signCommentParams(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
            commentBody(requestId, params, appId, appKey)
        fun commentParams(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
            commentBody(requestId, params, appId, appKey)
        fun postComment(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
            commentBody(requestId, params, appId, appKey)
        fun addCommentIfNeeded(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
            commentBody(requestId, params, appId, appKey)
        fun getCommentParam(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
            commentBody(requestId, params, appId, appKey)
        // The third argument becomes app_id and the fourth becomes the signing key, whatever these
        // parameter names suggest.
        fun buildComment(chid: String, additionalParams: Map<String, *>?, len: String, charset: String?): Map<String, String> =
            commentBody(chid, additionalParams, len, charset)

        // ---- helpers ----

        private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

        // Each byte becomes two lowercase hex digits, with negative bytes formatted as unsigned,
        // so the result is always 32 characters long.
        private fun md5(text: String): String {
            val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            return digest.joinToString("") { "%02x".format(it) }
        }

        // A top-level String is kept raw rather than JSON-quoted. Primitive arrays such as
        // IntArray are not Array<*>, so they fall to toString instead of becoming JSON.
        private fun stringValue(value: Any): String = when (value) {
            is String -> value
            is Map<*, *>, is Collection<*>, is Array<*> -> toJson(value).toString()
            else -> value.toString()
        }

        // Values of types not listed here become a JSON string of their toString, and map keys go
        // through toString, including a null key.
        private fun toJson(value: Any?): JsonElement = when (value) {
            // Unlike at the top level, a null nested inside a map or a list is kept as JSON null,
            // for example [1,null] stays "[1,null]".
            null -> JsonNull
            is JsonElement -> value
            is String -> JsonPrimitive(value)
            is Number -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toJson(v) })
            is Collection<*> -> JsonArray(value.map { toJson(it) })
            is Array<*> -> JsonArray(value.map { toJson(it) })
            else -> JsonPrimitive(value.toString())
        }
    }

    /**
     * The Companion qualifier is needed here: an unqualified call to config would resolve to this
     * member itself and recurse.
     */
    private fun config(executeType: ExecuteType, path: String, requestId: String): RequestConfig =
        Companion.config(executeType, path, requestId)

    /**
     * This forwards to the companion's url, which the instance aliases reach through this member.
     */
    private fun url(host: String, path: String, requestId: String, extra: String?): String =
        Companion.url(host, path, requestId, extra)

    /**
     * Each instance alias that builds an AS body goes through this member, so it gets the same
     * fixed keys and its own timestamp.
     */
    private fun asBody(requestId: String, params: Map<String, *>?): Map<String, String> =
        Companion.asBody(requestId, params)

    /**
     * This forwards to the companion's signed body, so the instance and companion aliases give the
     * same signature for the same inputs and timestamp.
     */
    private fun commentBody(requestId: String, params: Map<String, *>?, appId: String, appKey: String?): Map<String, String> =
        Companion.commentBody(requestId, params, appId, appKey)
}
