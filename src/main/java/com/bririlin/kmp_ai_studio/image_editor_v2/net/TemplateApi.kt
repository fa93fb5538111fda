/*
 * Chooses a resource host for the configured server environment and publishes an editor template
 * through a traced HTTP call. publishEditorTemplate runs on the IO dispatcher and generates one
 * request id. It starts a trace with a root span and a "span_as_req" child span, then builds the
 * URL and body. It fires the request with a callback that holds the suspended continuation. The
 * callback closes the span and trace and resumes. Any exception it resumes with, or any exception
 * thrown during setup, is caught and returned as a response with code -1.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.net

import com.bririlin.kmp.base.net.NetRequestHelper
import com.bririlin.kmp_ai_studio.http.AIStudioApiResponseType
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.ASPublishTemplateResponse
import com.bririlin.kmp_ai_studio.http.ServerHostConfig
import com.bririlin.kmp_ai_studio.itrace.TraceParamsProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator

// Resource host for the configured server environment
fun getBaseUrl(): String {
    // Any index other than "1" or "2" falls back to the same host as "3".
    val baseUrl = when (ServerHostConfig.getEnvIndexFromCms()) {
        "3" -> "https://resource.example"
        "1" -> "https://resource-test.example"
        "2" -> "https://pre-resource.example"
        else -> "https://resource.example"
    }
    return baseUrl
}

/**
 * Publishes an editor template. Any failure is returned as a response with code -1.
 */
suspend fun publishEditorTemplate(body: Map<String, String>): ASPublishTemplateResponse? {
    return withContext(Dispatchers.IO) {
        try {
            // Suspends until the callback calls resume or resumeWithException. The latter rethrows
            // here and lands in the catch at the end.
            suspendCancellableCoroutine<ASPublishTemplateResponse?> { cont ->
                val responseType = AIStudioApiResponseType.AS_TEMPLATE_PUBLISH
                val executeType = AIStudioHttpClient.ExecuteType.POST_AS
                val path = "/api/app/edit/v1/tools_publish"
                var bodyMap: Map<String, String> = body
                var header: MutableMap<String, String> = HashMap()
                // This one id goes to the request, URL and body builders, and it is also used as
                // the trace id and as the chid and req_id dimensions.
                val chid = RequestIdGenerator.generate()

                val aistudioRequest = AIStudioHttpClient.buildRequest(executeType, path, bodyMap, chid)

                val traceReporter = TraceParamsProvider.instance
                val asHelper = traceReporter.getTraceHelper()
                val traceInfo = traceReporter.getCommonDimensions()

                // Extra trace headers are only sent for the query and recommend paths
                header.let { h ->
                    if (path == "/api/app/v2/1/ai/image/query/function" || path == "/api/app/ai/content/recommon") {
                        h.clear()
                        h["x-wpk-bid"] = ""
                        h["x-wpk-traceid"] = ""
                        h["x-wpk-reqid"] = chid
                    }
                }

                // The trace and root span have to exist before the child span below. They stay
                // open here because only the callback ends "span_as_req" and the trace, once the
                // response or failure arrives.
                asHelper.startTrace("as_ai_editor_trace", chid)
                asHelper.startSpan("span_as_req_root")
                // dmap is the same map object as traceInfo, not a copy. Both these writes and the
                // callback's later writes land in it.
                val dmap = traceInfo

                dmap["path"] = path
                dmap["chid"] = chid
                dmap["req_id"] = chid
                dmap["as_type"] = executeType.name
                dmap["responseKind"] = responseType.name
                dmap["as_host"] = AppConfigProxy.decodeValue(aistudioRequest.host)
                // Captured just before the child span and the request start. The callback
                // subtracts it from the completion timestamp to get ascost.
                val asStartTime = AppConfigProxy.getTimestamp()
                asHelper.startChildSpan("span_as_req",  "span_as_req_root", dmap)

                val url = AIStudioHttpClient.buildUrl(aistudioRequest.host, path, chid, aistudioRequest.urlParams)
                // Body params depend on the execute type
                bodyMap = when (executeType) {
                    AIStudioHttpClient.ExecuteType.POST_AS -> {
                        AIStudioHttpClient.buildAsParams(chid,bodyMap)
                    }
                    AIStudioHttpClient.ExecuteType.POST_COMMENT-> {
                        AIStudioHttpClient.buildCommentParams(chid,bodyMap,
                            aistudioRequest.commentId.toString(),aistudioRequest.commentType)
                    }
                    AIStudioHttpClient.ExecuteType.POST_WST->{
                        bodyMap
                    }
                    else->{ emptyMap() }
                }
                // The built request decides the method. "POST" sends the body and header map with
                // PublishTemplateCallback. Anything else sends a GET with no body, fresh empty
                // headers and PublishTemplateFallbackCallback.
                if(aistudioRequest.method=="POST"){

                    NetRequestHelper.post(
                        url = url,
                        params = bodyMap,
                        headers = header,
                        readTimeout = AIStudioHttpClient.getReadTimeout(),
                        connectTimeout = AIStudioHttpClient.getWriteTimeout(),
                        callback = PublishTemplateCallback(chid,asHelper,dmap,asStartTime,cont)
                    )
                }else{
                    NetRequestHelper.get(
                        url = url,
                        headers = HashMap<String, String>(),
                        readTimeout = AIStudioHttpClient.getReadTimeout(),
                        connectTimeout = AIStudioHttpClient.getWriteTimeout(),
                        callback = PublishTemplateFallbackCallback(chid,asHelper,dmap,asStartTime,cont)
                    )

                }


            }
        } catch (e: Throwable) {
            // A null message falls back to "Network error"; a non-200 reply of 404 arrives here as
            // "HTTP error: 404".
            ASPublishTemplateResponse(code  = -1, msg = e.message ?: "Network error")
        }
    }
}
