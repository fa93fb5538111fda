/*
 * Fetches a page of the user's assets and hands one response to a callback on the main dispatcher.
 * It has three routes: a cache-only read, a remote page query, and a local fallback when the
 * remote query fails. request launches requestAssetsBody in a coroutine. requestMap and
 * requestJson wrap the caller's callback so the same Response arrives as a map or as a JSON
 * string. A remote result is written into AssetDataSource, then the page is read back locally and
 * merged with the server's paging fields. Every branch fills one requestParams map that feeds
 * TaskReporter, the trace span and MapReporter.
 */
package com.bririlin.scank.feature.asset.handler

import app.account2.AccountServiceImpl
import app.bridge4.AppConfigProxy
import app.bridge4.RequestIdGenerator
import assetdb.AssetDataSource
import assetstat.MapReporter
import assetstat.TaskReporter
import app.kmp.EventCallback
import com.bririlin.kmp.base.account.LoginState
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.model.AssetResponse
import com.bririlin.scank.feature.asset.request.ApiHostProvider
import com.bririlin.scank.feature.asset.request.AssetApiUrls
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import io.ktor.client.call.body
import codec.JsonCodec
import jsonutil.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import app.log.DelegatingLogger
import tracing.TraceManager

/**
 * Singleton, so localAssetsFound and the reporters' state are shared by every request in the
 * process.
 */
object QueryAssetsApiV2 {

    /**
     * Every request is launched in this scope, so the query runs only as long as the scope is
     * active.
     */
    private val scope = AppContextProvider.get()

    // Set once from the first cache query: whether any local assets exist
    private var localAssetsFound: Boolean? = null

    /**
     * Returns at once; the answer arrives later through withContext(Dispatchers.Main). The
     * caller's param map is changed along the way (chid, source, product, onlySearchFolder, bucket
     * and token entries are added, and cache is removed), so callers should not reuse it
     * unchanged.
     */
    fun request(
        param: MutableMap<String, Any>,
        result: ValueCallback2<Response<AssetResponse>>,
    ) {
        scope.launch {
            requestAssetsBody(param, result)
        }
    }

    /**
     * Each Response is encoded to a JsonObject and converted to a map; anything that is not an
     * object becomes an empty map.
     */
    fun requestMap(param: MutableMap<String, Any>, result: EventCallback) {
        request(param, MapResultCallback(result))
    }

    /**
     * Sends the same Response encoded as a JSON string with the Response/AssetResponse serializer.
     */
    fun requestJson(param: MutableMap<String, Any>, result: ValueCallback2<String>) {
        request(param, JsonResultCallback(result))
    }

    // ------------------------------------------------------------------
    //  Main flow
    // ------------------------------------------------------------------

    private suspend fun requestAssetsBody(
        param: MutableMap<String, Any>,
        result: ValueCallback2<Response<AssetResponse>>,
    ) {
        val deleteApi = QueryDeleteAssetApi
        val mapReporter = MapReporter
        val taskReporter = TaskReporter

        // Two independent ids: chid tags the request, its params, headers and every Response,
        // while traceId only goes into the user-data header built by buildUserData.
        val chid = RequestIdGenerator.generate()
        val traceId = RequestIdGenerator.generate()
        // Built before chid and the default source are written into param, so the p_ keys copy the
        // caller's original values.
        val requestParams = buildRequestParams(param)

        val trace = TraceManager.getInstance()
        trace.startTrace("camera_query_asset", traceId)
        trace.startSpan("asset_query_root", null, null)

        requestParams["chid"] = chid

        // Started before the login check, so the unlogged exit below can still call finish with
        // -1.
        taskReporter.start(trace, requestParams)

        param["chid"] = chid
        val source = param["source"]?.toString()
        // Defaults to "recently", the same default queryLocalAssets uses, so the remote and local
        // reads name the same source.
        if (source == null || source.isEmpty()) {
            param["source"] = "recently"
        }

        // Unlogged users get code -1 at once. MapReporter is never started on this path, so it
        // also gets no reportEnd.
        if (AccountServiceImpl.getLoginState() == LoginState.UNLOGGED) {
            withContext(Dispatchers.Main) {
                result.onReceiveValue(
                    Response(code = -1, message = "not login", source = "remote", chid = chid)
                )
            }
            requestParams["err_msg"] = "not login"
            taskReporter.finish(trace, -1, requestParams)
            trace.endSpan("asset_query_root", -1, requestParams)
            return
        }

        // --- serve from the local cache only, when requested ---
        if (param["cache"] == true) {
            // Set just before delivery, so a failure in the stats or reporters afterwards does not
            // send a second, error response from the catch block.
            var delivered = false
            try {
                // This branch runs only when param["cache"] is the Boolean true; the string "true"
                // does not match, and the request goes to the remote flow instead.
                requestParams["cache"] = "1"
                mapReporter.reportStart(requestParams.toMap())
                val cacheResult = queryLocalAssets(param)
                val cacheResponse = Response(data = cacheResult, source = "cache")
                delivered = true
                withContext(Dispatchers.Main) {
                    result.onReceiveValue(cacheResponse)
                }
                // Written only by the first cache query in the process. For example, if that read
                // returns an empty list, the value stays false and later remote successes skip the
                // delete sync.
                if (localAssetsFound == null) {
                    localAssetsFound = cacheResult.list?.isNotEmpty() == true
                }
                putAssetStats(cacheResult.list, requestParams, "local")
                taskReporter.finish(trace, 0, requestParams)
                trace.endSpan("asset_query_root", 0, requestParams)
                mapReporter.reportEnd(requestParams.toMap(), true)
            } catch (e: Exception) {
                DelegatingLogger.error("Asset", e.message ?: "")
                // The message is stored with an "e" prefix, so a null message is recorded as
                // "enull".
                requestParams["err_msg"] = "e${e.message}"
                if (!delivered) withContext(Dispatchers.Main) {
                    result.onReceiveValue(
                        Response(code = -1, message = e.message, source = "cache", chid = chid)
                    )
                }
                taskReporter.finish(trace, -1, requestParams)
                trace.endSpan("asset_query_root", -1, requestParams)
                mapReporter.reportEnd(requestParams.toMap(), false)
            }
            return
        }

        mapReporter.reportStart(requestParams.toMap())

        // A search query counts as a filter whenever the key is present, even as an empty string.
        // Tag and time count only when non-empty.
        val mCondition = param["searchQuery"]
        val tagName = param["tagName"]?.toString()
        val queryTime = param["queryTime"]?.toString()
        // Category defaults to 2; only 1 changes behaviour, asking for folders.
        val category = param["category"]?.toString()?.toIntOrNull() ?: 2
        val tagCondition = !tagName.isNullOrEmpty()
        val searchCondition = mCondition != null
        val timeCondition = !queryTime.isNullOrEmpty()
        val isFiltered = tagCondition || searchCondition || timeCondition

        // Compares the raw value with the Int 1, so a page sent as the string "1" or as a Long
        // does not mark a first-page query.
        if (param["page"] == 1 && !isFiltered) {
            deleteApi.setFirstPageQuery(true)
        }

        param["product"] = "assets_file_manage"
        // Removed so the cache flag is not sent to the server; queryLocalAssets ignores it.
        param.remove("cache")

        if (category == 1) {
            param["onlySearchFolder"] = true
        }

        val data = buildUserData(traceId)
        // Two transports; both produce a KtorfitResponse, so the handling below does not depend on
        // which one ran.
        val response: KtorfitResponse<Response<AssetResponse>?> = if (cmsUseKtorfit()) {
            param["chid"] = chid
            val service = AssetKtorfitServiceCreator.createService()
            service.requestPageQueryData(
                chid, param,
                data.getHeaderMap(chid, param["product"]?.toString())
            )
        } else {
            // Any throwable from the direct request, including one rethrown by requestSync,
            // becomes KtorfitResponse.error and takes the error path.
            try {
                val requestUrl = AssetApiUrls.instance.pageQueryUrl
                val userData = buildUserData(traceId)
                KtorfitResponse.success(
                    withContext(Dispatchers.IO) {
                        requestSync(chid, requestUrl, param, emptyMap(), userData)
                    }
                )
            } catch (e: Throwable) {
                KtorfitResponse.error(e)
            }
        }

        if (response is KtorfitResponse.Success) {
            // ---------- Success path ----------
            val responseBody = response.data
            val list = responseBody?.data?.list
            // A missing body or a missing list counts as a parse failure. The reported code is the
            // body's code when there is one, else -1.
            if (responseBody == null || list == null) {
                withContext(Dispatchers.Main) {
                    result.onReceiveValue(
                        Response(
                            code = -1,
                            message = "cannot parse response, ${responseBody?.message}",
                            source = "remote",
                            chid = chid,
                        )
                    )
                }
                requestParams["err_msg"] = responseBody?.message ?: ""
                addUserInfo(requestParams)
                taskReporter.finish(trace, responseBody?.code ?: -1, requestParams)
                trace.endSpan("asset_query_root", responseBody?.code ?: -1, requestParams)
                mapReporter.reportEnd(requestParams.toMap(), false)
                return
            }

            // Delete sync needs both a non-empty first cache read and the CMS switch, which
            // defaults to true.
            if (localAssetsFound == true && isDeleteSyncEnabled()) {
                deleteApi.syncDeletedAssets(requestParams)
            }

            AssetDataSource.refresh(list)
            putAssetStats(list, requestParams, "remote", true)

            // Merge the refreshed local data with the server's paging info
            val r = queryLocalAssets(param)
            r.total = responseBody.data?.total ?: 0
            r.realSize = responseBody.data?.list?.size ?: 0
            r.source = responseBody.data?.source
            r.usage = responseBody.data?.usage
            r.uploadSource = responseBody.data?.uploadSource

            // Merged local data is sent only for unfiltered queries with a non-empty local page
            // and the CMS switch on. Filtered queries always get the server body itself. Both
            // branches label the source "remote".
            if (r.list?.isNotEmpty() == true && isLocalAssetDataEnabled() && !isFiltered) {
                putAssetStats(r.list, requestParams, "merge")
                taskReporter.finish(trace, 0, requestParams)
                trace.endSpan("asset_query_root", 0, requestParams)
                withContext(Dispatchers.Main) {
                    result.onReceiveValue(Response(data = r, source = "remote", chid = chid))
                }
            } else {
                putAssetStats(list, requestParams, "remote")
                taskReporter.finish(trace, 0, requestParams)
                trace.endSpan("asset_query_root", 0, requestParams)
                // The server's own object is changed to carry the source label and this chid
                // before delivery.
                responseBody.source = "remote"
                responseBody.chid = chid
                withContext(Dispatchers.Main) {
                    result.onReceiveValue(responseBody)
                }
            }
            mapReporter.reportEnd(requestParams.toMap(), true)
        } else if (response is KtorfitResponse.Error) {
            // ---------- Error path ----------
            val e = response.error
            var localDelivered = false
            // Only unfiltered queries fall back to the local store. A failing local read is just
            // logged and leads to the error response.
            if (!isFiltered) {
                // Fall back to local data for unfiltered queries
                try {
                    val localResult = queryLocalAssets(param)
                    // The local fallback is delivered with source "remote", but the task is still
                    // finished with -1 and an err_msg below.
                    if (localResult.list?.isNotEmpty() == true && isLocalAssetDataEnabled()) {
                        localDelivered = true
                        withContext(Dispatchers.Main) {
                            result.onReceiveValue(
                                Response(data = localResult, source = "remote", chid = chid)
                            )
                        }
                    }
                } catch (ex: Exception) {
                    DelegatingLogger.error("Asset", ex.message ?: "")
                }
            }
            if (!localDelivered) {
                withContext(Dispatchers.Main) {
                    result.onReceiveValue(
                        Response(code = -1, message = e.message, source = "remote", chid = chid)
                    )
                }
            }
            requestParams["err_msg"] = "e${e.message}"
            addUserInfo(requestParams)
            taskReporter.finish(trace, -1, requestParams)
            trace.endSpan("asset_query_root", -1, requestParams)
            mapReporter.reportEnd(requestParams.toMap(), false)
        }
    }

    // ------------------------------------------------------------------
    //  Synchronous HTTP request
    // ------------------------------------------------------------------

    private suspend fun requestSync(
        chid: String,
        path: String,
        params: MutableMap<String, Any>,
        extHeader: Map<String, String>,
        userData: KmpWpkUserData?,
    ): Response<AssetResponse>? {
        val requestHelper = CommonRequestManager
        val host = ApiHostProvider.instance.getHost()
        // Adds a bucket entry holding the SDK version to the outgoing params, alongside the token
        // params added next for this chid.
        params["bucket"] = AppConfigProxy.getSdkVersion()
        requestHelper.setUpTokenParam(params, chid)

        // Header value such as "product=assets_file_manage&chid=<chid>", with "&" plus the
        // user-data value appended. If building that part throws, the header is sent without it.
        var userDataHeader = "product=" + (params["product"] ?: "").toString() + "&chid=" + chid
        if (userData != null) {
            try {
                userDataHeader = userDataHeader + "&" + userData.getHeaderValue()
            } catch (e: Throwable) {
                DelegatingLogger.error("CommonRequest", e.message ?: "")
            }
        }

        val startTime = Clock2.getInstance().currentTimeMillis()
        CommonRequestUTHelper.statCommonApiRequest(
            chid, path, params["product"]?.toString(),
        )

        // extHeader is applied after the user-data entry, so a caller-supplied EagleEye-UserData
        // header would replace it; here the caller passes an empty map.
        val headerMap = mutableMapOf("EagleEye-UserData" to userDataHeader)
        headerMap.putAll(extHeader)
        val targetUrl = requestHelper.getUrl(host, path, chid)

        // Both transports use a 25000 ms timeout. The NetClient route returns null when there is
        // no JSON body instead of throwing.
        val parsed: Response<AssetResponse>? = try {
            if (requestHelper.cmsEnableKtorConfig) {
                requestHelper.request(targetUrl, params, headerMap, 25000)
                    .body<Response<AssetResponse>>()
            } else {
                val jsonData = NetClient.request(targetUrl, params, headerMap, timeout = 25000).jsonData
                if (jsonData != null) {
                    JsonCodec.json().decodeFromString(
                        Response.serializer(AssetResponse.serializer()), jsonData
                    )
                } else {
                    null
                }
            }
        } catch (t: Throwable) {
            // Transport or decode failures are recorded with code -100 and the elapsed time, then
            // rethrown to the caller's catch.
            CommonRequestUTHelper.statCommonApiResponse(
                chid, path, params["product"]?.toString(),
                -100, t.message ?: "catch", false,
                Clock2.getInstance().currentTimeMillis() - startTime,
            )
            throw t
        }

        // A null result is recorded as code -1; the request counts as successful only when the
        // code is 0.
        val code = parsed?.code ?: -1
        val msg = parsed?.message ?: ""
        CommonRequestUTHelper.statCommonApiResponse(
            chid, path, params["product"]?.toString(),
            code, msg, code == 0,
            Clock2.getInstance().currentTimeMillis() - startTime,
        )

        return parsed
    }

    // ------------------------------------------------------------------
    //  Feature flags from CMS
    // ------------------------------------------------------------------

    private fun isDeleteSyncEnabled(): Boolean =
        CMSService.getParamBoolean("cms_camera_enable_asset_delete_sync", true)

    /**
     * Like the delete-sync switch above, this CMS switch defaults to true when no value is
     * configured.
     */
    private fun isLocalAssetDataEnabled(): Boolean =
        CMSService.getParamBoolean("cms_camera_local_asset_data", true)

    // ------------------------------------------------------------------
    //  Local asset query
    // ------------------------------------------------------------------

    private fun queryLocalAssets(req: Map<String, *>): AssetResponse {
        // Values are read through toString, so numbers and strings both parse. Defaults: category
        // 2, size 20, page 1, sort "ut_desc", source "recently".
        val parentId = req["parentId"]?.toString()
        val category = req["category"]?.toString()?.toIntOrNull() ?: 2
        val size = req["size"]?.toString()?.toIntOrNull() ?: 20
        val pageNum = req["page"]?.toString()?.toIntOrNull() ?: 1
        val sortType = req["sortType"]?.toString() ?: "ut_desc"
        val aggregate = req["aggregate"] as? Boolean ?: false
        val onlySearchFolder = req["onlySearchCategory"] as? Boolean ?: false
        val source = req["source"]?.toString() ?: "recently"

        val assetResponse = AssetResponse()
        // Zero-based row offset, e.g. page 3 with size 20 gives 40.
        val pageOffset = (pageNum - 1) * size

        when {
            // Folders are read first at the page offset. Files are added only if folders fill less
            // than a page, starting at offset 0 once any folder was found. The file read asks for
            // a full size, so 5 folders plus 20 files can return 25 items.
            aggregate -> {
                // folders first, then files to fill the page
                val combined = ArrayList<AssetItem>()
                val folders = AssetDataSource.query(source, parentId, true,
                    size, sortType, pageOffset)
                combined.addAll(folders)
                if (combined.size < size) {
                    val files = AssetDataSource.query(source, parentId, false,
                        size, sortType, if (combined.size > 0) 0 else pageOffset)
                    combined.addAll(files)
                }
                // In this function total is only the number of items returned; the remote path
                // replaces it with the server total.
                assetResponse.total = combined.size
                assetResponse.list = combined
            }

            // This branch passes null instead of parentId, so the read is not limited to one
            // parent.
            onlySearchFolder -> {
                val result = AssetDataSource.query(source, null, category == 1,
                    size, sortType, pageOffset)
                assetResponse.total = result.size
                assetResponse.list = result
            }

            else -> {
                // Category 1 reads folders; any other value reads files.
                val result = AssetDataSource.query(source, parentId, category == 1,
                    size, sortType, pageOffset)
                assetResponse.total = result.size
                assetResponse.list = result
            }
        }
        return assetResponse
    }

    // ------------------------------------------------------------------
    //  Stats & report helpers
    // ------------------------------------------------------------------

    private class MapResultCallback(private val callback: EventCallback) :
        ValueCallback2<Response<AssetResponse>> {
        override fun onReceiveValue(value: Response<AssetResponse>) {
            val element = JsonCodec.json().encodeToJsonElement(
                Response.serializer(AssetResponse.serializer()), value
            )
            val mapData = (element as? JsonObject)?.let { JsonUtils.toMap(it) } ?: LinkedHashMap()
            callback.onEvent(mapData.toMutableMap())
        }
    }

    private class JsonResultCallback(private val callback: ValueCallback2<String>) :
        ValueCallback2<Response<AssetResponse>> {
        override fun onReceiveValue(value: Response<AssetResponse>) {
            callback.onReceiveValue(
                JsonCodec.json().encodeToString(Response.serializer(AssetResponse.serializer()), value)
            )
        }
    }

    /**
     * Flattens the request for reporting. For example, {page=1, size=20} gives p_page="1" and
     * p_size="20". A null value becomes "", and a timestamp and user fields are added.
     */
    private fun buildRequestParams(req: Map<String, *>): MutableMap<String, String> {
        val params = LinkedHashMap<String, String>()
        req.forEach { (key, value) ->
            params["p_$key"] = value?.toString() ?: ""
        }
        params["timestamp"] = Clock2.getInstance().currentTimeMillis().toString()
        addUserInfo(params)
        return params
    }

    /**
     * The trace name matches the one started in requestAssetsBody; the span name and id are fixed
     * strings.
     */
    private fun buildUserData(traceId: String) = KmpWpkUserData().apply {
        this.traceId = traceId
        traceName = "camera_query_asset"
        spanName = "asset_query_assets"
        spanId = "asset_query_assets"
    }

    /**
     * Called again on the failure paths, so the uid, login flag (1 or 0) and nickname are
     * refreshed over the values set when the request began.
     */
    private fun addUserInfo(params: MutableMap<String, String>) {
        val service = AccountServiceImpl
        params["dim_7"] = service.getUid() ?: ""
        params["dim_9"] = if (service.isLoggedIn()) "1" else "0"
        params["nick_name"] = service.getUserName() ?: ""
    }

    /**
     * A null list leaves the map unchanged. Each call overwrites the cache label and either the
     * plain or the net_ keys; for two assets a.jpg with no fid and b.png with fid f2 it writes
     * "a.jpg,b.png," and "_,f2,".
     */
    private fun putAssetStats(
        assets: List<AssetItem>?,
        requestParams: MutableMap<String, String>,
        requestType: String,
        isNetworkData: Boolean = false,
    ) {
        if (assets == null) return
        val filenames = StringBuilder()
        val fids = StringBuilder()
        assets.forEach { asset ->
            filenames.append(asset.fileName).append(",")
            fids.append(asset.fid ?: "_").append(",")
        }

        requestParams["cache"] = requestType
        requestParams[if (isNetworkData) "net_size" else "size"] = assets.size.toString()
        requestParams[if (isNetworkData) "net_response_filenames" else "response_filenames"] = filenames.toString()
        requestParams[if (isNetworkData) "net_response_fids" else "response_fids"] = fids.toString()
    }
}
