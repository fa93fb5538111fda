/*
 * Loads the detail of an asset folder, meaning its sub-picture list, document list and last
 * sub-document. It reads this either from local storage or from a remote endpoint, and returns the
 * result as a Response through a callback. The public request method runs on the IO dispatcher and
 * opens a trace with one span. It then takes one of three paths: a cache read when "cache" is
 * true, a remote query when a parentId is given and the user is logged in, or an early failure.
 * The remote query goes through a Ktorfit service or through a callback-based JSON request bridged
 * into the coroutine. Both forms end as a KtorfitResponse, and the result is merged with locally
 * held items, saved and traced. The mutable traceParams map is shared by every step and collects
 * fields until the span and trace are ended. The caller's params map is changed in place along the
 * way.
 */
package com.bririlin.scank.feature.asset.handler

import app.account2.AccountServiceImpl
import assetstore.AssetDataSource
import assetstore.AssetFolderDataSource
import app.bridge4.RequestIdGenerator
import bridge.StorageConfig
import codec.JsonCodec
import com.bririlin.kmp.base.account.LoginState
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.ScankNotifications
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.request.ApiHostProvider
import com.bririlin.scank.feature.asset.request.AssetApiUrls
import com.bririlin.scank.request.AssetKtorfitServiceCreator
import com.bririlin.scank.request.CommonRequestManager
import com.bririlin.scank.request.CommonRequestUTHelper
import com.bririlin.scank.request.KmpWpkUserData
import com.bririlin.scank.request.RequestCallBack
import com.bririlin.scank.request.Response
import com.bririlin.scank.request.cmsUseKtorfit
import event.DefaultNotifier
import events.EventBus
import app.kmp.ScopeHolder
import stat.ApiStatReporter
import trace.TraceManager
import app.livechat.state.UploadStateHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object QueryAssetDetailApiV2 {

    // Request parameters are copied into trace parameters with a "p_" prefix.
    private fun buildTraceParams(params: Map<String, Any?>): MutableMap<String, String> {
        // Example: {"parentId": "A", "cache": true} gives p_parentId=A, dim_3=A, p_cache=true,
        // then dim_7 and timestamp last. A null value is recorded as an empty string.
        val traceParams = LinkedHashMap<String, String>()
        for ((key, value) in params) {
            traceParams["p_$key"] = value?.toString() ?: ""
            if (key == "parentId") {
                traceParams["dim_3"] = value?.toString() ?: ""
            }
        }
        traceParams["dim_7"] = AccountServiceImpl.uid ?: ""
        traceParams["timestamp"] = Clock2.instance().currentTimeMillis().toString()
        return traceParams
    }

    // Local items of the folder, keyed by fid or, when there is none yet, by local fid.
    private fun getLocalAssetMap(parentId: String?): Map<String, AssetItem> {
        // Only items whose uploadState counts as local are kept. An item with neither fid nor
        // localFid is dropped. When two items share a key, the later one replaces the earlier.
        val map = LinkedHashMap<String, AssetItem>()
        for (item in AssetDataSource.queryByParentId(parentId)) {
            if (UploadStateHolder.isLocalState(item.uploadState)) {
                var fid = item.fid
                if (fid.isNullOrEmpty()) {
                    fid = item.localFid
                }
                if (!fid.isNullOrEmpty()) {
                    map[fid] = item
                }
            }
        }
        return map
    }

    /**
     * Links the remote call to this trace through traceId. The trace and span names are fixed
     * values.
     */
    private fun createUserData(traceId: String?): KmpWpkUserData {
        val userData = KmpWpkUserData()
        userData.traceId = traceId
        userData.traceName = "camera_query_asset"
        userData.spanName = "span_query_asset_detail"
        userData.spanId = "span_query_asset_detail"
        return userData
    }

    /**
     * Read from CMS under a fixed key, with true given as the second argument. It decides whether
     * the remote success path swaps the returned sub-picture list for the one re-read from local
     * storage.
     */
    private fun useLocalAssetItemData(): Boolean =
        CMSService.getParamBoolean("cms_camera_local_asset_item_data", true)

    /**
     * Keyed by local fid. The time is stored both in seconds and in milliseconds, for example
     * now=12345678 gives 12345 and 12345678. The event and notification are sent in a new
     * coroutine only when notify is exactly true; null or false only updates storage.
     */
    private fun modifyLocalAssetViewTime(fid: String?, notify: Boolean?) {
        val now = Clock2.instance().currentTimeMillis()
        AssetFolderDataSource.updateLocalViewTime(fid, now / 1000, now)
        if (notify == true) {
            ScopeHolder.scope.launch {
                EventBus.post("UCEVT_Global_CameraAssetViewTimeUpdated", emptyMap())
                DefaultNotifier.notify(ScankNotifications.ASSET_VIEW_TIME_UPDATED)
            }
        }
    }

    /**
     * Same as the local variant but keyed by the server fid. notify defaults to true, so every
     * call in this file sends the notification.
     */
    private fun modifyAssetViewTime(fid: String?, notify: Boolean? = true) {
        val now = Clock2.instance().currentTimeMillis()
        AssetFolderDataSource.updateViewTime(fid, now / 1000, now)
        if (notify == true) {
            ScopeHolder.scope.launch {
                EventBus.post("UCEVT_Global_CameraAssetViewTimeUpdated", emptyMap())
                DefaultNotifier.notify(ScankNotifications.ASSET_VIEW_TIME_UPDATED)
            }
        }
    }

    /**
     * The method returns at once. On the cache and remote-success paths and the early failure, the
     * callback is invoked through the Main dispatcher. It receives null when the cache lookup
     * finds nothing, when the remote call fails, or when parentId is missing or the user is logged
     * out.
     */
    @JvmStatic
    fun request(params: MutableMap<String, Any?>, result: ValueCallback2<Response<AssetItem>?>) {
        ScopeHolder.scope.launch(Dispatchers.IO) {
            val traceId = RequestIdGenerator.generate()
            val trace = TraceManager.newTrace()
            trace.startTrace("camera_query_asset", traceId)
            trace.startRootSpan("asset_query_root")
            val traceParams = buildTraceParams(params)
            trace.startSpan("span_query_asset_detail", "asset_query_root", traceParams)

            // A safe cast is used, so only a real Boolean true selects the cache path; a string
            // "true" does not. updateViewAt falls back to true when it is absent or not a Boolean.
            val cache = params["cache"] as? Boolean
            val parentId = params["parentId"]?.toString()
            val localFid = params["localFid"]?.toString()
            val updateViewAt = params["updateViewAt"] as? Boolean ?: true
            // localFid is read above and then removed, so it is never sent in the remote request
            // parameters.
            params.remove("localFid")

            if (cache == true) {
                // Looks up by localFid first and falls back to parentId when that gives nothing.
                // The list stays null only when neither id is given, and the callback then gets
                // null without ending the trace.
                var list: List<AssetItem>? =
                    if (!localFid.isNullOrEmpty()) AssetDataSource.queryByLocalFid(localFid) else null
                if (list.isNullOrEmpty() && !parentId.isNullOrEmpty()) {
                    list = AssetDataSource.queryByParentId(parentId)
                }
                if (list == null) {
                    withContext(Dispatchers.Main) {
                        result.onReceiveValue(null)
                    }
                    return@launch
                }
                prepareSubPicList(list)
                traceParams["size"] = list.size.toString()
                // The trace is closed with code 0 before the result is built, and size records the
                // number of cached items.
                trace.endSpan("span_query_asset_detail", 0, traceParams)
                trace.endTrace(0, traceParams)
                // The local view time is written only when a localFid exists, the CMS config is
                // "1" ("1" is passed as the second argument) and updateViewAt is set.
                if (!localFid.isNullOrEmpty()
                    && CMSService.getParamConfig("cms_save_asset_local_view_time", "1") == "1"
                    && updateViewAt
                ) {
                    modifyLocalAssetViewTime(localFid, true)
                }
                // When no folder is found, docList becomes empty and lastSubDoc null.
                val folder = AssetFolderDataSource.queryFolder(parentId, localFid)
                val resp = AssetItem()
                resp.fid = parentId
                resp.localFid = localFid
                resp.subPicList = list
                // Documents that are being deleted are left out of the cached result.
                resp.docList = (folder?.docList ?: ArrayList()).filter {
                    // Documents with a null docId are dropped too.
                    it.docId != null && !DeleteAssetsApi.deletingDocIds().contains(it.docId)
                }
                resp.lastSubDoc = folder?.lastSubDoc
                withContext(Dispatchers.Main) {
                    result.onReceiveValue(Response(code = 0, data = resp, source = "cache"))
                }
                return@launch
            }

            // The remote path needs a non-empty parentId and any login state other than UNLOGGED.
            if (!parentId.isNullOrEmpty() && AccountServiceImpl.loginState != LoginState.UNLOGGED) {
                params["product"] = "assets_file_manage"
                params.remove("cache")
                // chid is a second generated id, separate from traceId. It identifies this request
                // in trace dimensions, headers, the URL and the stats.
                val chid = RequestIdGenerator.generate()
                traceParams["chid"] = chid
                traceParams["dim_1"] = chid
                traceParams["dim_2"] = parentId
                traceParams["api"] = "v2"
                // The request stat is reported before the call, from a snapshot copy of the trace
                // fields collected so far.
                ApiStatReporter.statRequest(traceParams.toMap())
                val userData = createUserData(traceId)

                val response: KtorfitResponse<Response<AssetItem>> = if (cmsUseKtorfit()) {
                    // chid is put into params only for the Ktorfit service. The other branch
                    // passes it through setUpTokenParam, the header and the URL instead.
                    params["chid"] = chid
                    val service = AssetKtorfitServiceCreator.createService()
                    service.requestQueryDetailV2(chid, params, userData.getHeaderMap(chid, "assets_file_manage"))
                } else {
                    try {
                        // The coroutine suspends until the callback resumes it. A failure resumes
                        // with an exception, which the outer catch turns into
                        // KtorfitResponse.error, so both branches give the same type.
                        suspendCoroutine { continuation ->
                            val path = AssetApiUrls.queryDetailPath()
                            val callBack = object : RequestCallBack<Response<AssetItem>> {
                                override fun onSuccess(data: Response<AssetItem>) {
                                    continuation.resume(KtorfitResponse.success(data))
                                }

                                override fun onFailure(code: Int, msg: String?) {
                                    continuation.resumeWithException(Exception("code:$code message:$msg"))
                                }
                            }
                            val extraHeaders = emptyMap<String, String>()
                            val host = ApiHostProvider.host
                            // The bucket and token parameters are added to the same params map
                            // that is sent as the request body.
                            params["bucket"] = StorageConfig.bucket()
                            CommonRequestManager.setUpTokenParam(params, chid)
                            // Example: product=assets_file_manage&chid=X, followed by the
                            // user-data header value. If building that value throws, the header
                            // keeps only product and chid.
                            var userDataHeader = "product=${params["product"] ?: ""}&chid=$chid"
                            try {
                                userDataHeader = userDataHeader + "&" + userData.getHeaderValue()
                            } catch (e: Throwable) {
                            }
                            val startTime = Clock2.instance().currentTimeMillis()
                            CommonRequestUTHelper.statCommonApiRequest(chid, path, params["product"]?.toString())
                            val headers = mutableMapOf("EagleEye-UserData" to userDataHeader)
                            headers.putAll(extraHeaders)
                            // The network call runs in its own scope while the suspended coroutine
                            // waits for the callback.
                            CommonRequestManager.unconfinedScope.launch {
                                val url = CommonRequestManager.getUrl(host, path, chid)
                                try {
                                    val body = CommonRequestManager.requestJsonString(url, params, headers, 25000)
                                    // A null or empty body is reported as code -100. Any
                                    // exception, including a JSON decode failure, is reported as
                                    // -200.
                                    if (!body.isNullOrEmpty()) {
                                        val parsed = JsonCodec.json().decodeFromString(
                                            Response.serializer(AssetItem.serializer()), body
                                        )
                                        callBack.onSuccess(parsed)
                                        CommonRequestUTHelper.statCommonApiResponse(
                                            chid, path, params["product"]?.toString(),
                                            parsed.code ?: 0, parsed.message, parsed.code == 0,
                                            Clock2.instance().currentTimeMillis() - startTime
                                        )
                                    } else {
                                        callBack.onFailure(-100, "chid: $chid error:$body")
                                        CommonRequestUTHelper.statCommonApiResponse(
                                            chid, path, params["product"]?.toString(), -100, body, false,
                                            Clock2.instance().currentTimeMillis() - startTime
                                        )
                                    }
                                } catch (e: Throwable) {
                                    callBack.onFailure(-200, "chid: $chid ${e.message}")
                                    CommonRequestUTHelper.statCommonApiResponse(
                                        chid, path, params["product"]?.toString(), -200, e.message, false,
                                        Clock2.instance().currentTimeMillis() - startTime
                                    )
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        KtorfitResponse.error(e)
                    }
                }

                if (response is KtorfitResponse.Success) {
                    val responseData = response.data
                    // Storage merging and saving stay on IO. Only the final callback switches to
                    // Main.
                    withContext(Dispatchers.IO) {
                        val subPicList = responseData.data?.subPicList
                        if (!subPicList.isNullOrEmpty()) {
                            val localAssetMap = getLocalAssetMap(parentId)
                            subPicList.forEachIndexed { index, item ->
                                var localItem = localAssetMap[item.fid]
                                // Remote items are matched to local ones by fid first, then by
                                // extLocalFid.
                                if (localItem == null && !item.extLocalFid.isNullOrEmpty()) {
                                    localItem = localAssetMap[item.extLocalFid]
                                }
                                // Items still held locally keep their local image.
                                if (localItem?.uploadState == "5") {
                                    item.detailPath = localItem.detailPath
                                    item.uploadState = "5"
                                    // detailUrl is copied only when the local item has one, so a
                                    // remote URL is not cleared.
                                    if (localItem.detailUrl != null) {
                                        item.detailUrl = localItem.detailUrl
                                    }
                                }
                                // Only the first 30 items, img_0 to img_29, go into the trace,
                                // each as "fid,ext,detailUrl" after the local merge.
                                if (index < 30) {
                                    traceParams["img_$index"] = "${item.fid},${item.ext},${item.detailUrl}"
                                }
                            }
                            // localAssetMap is passed along so the save can use the matched local
                            // items.
                            AssetDataSource.saveSubPicList(subPicList, localFid, parentId, localAssetMap)
                            if (updateViewAt) {
                                modifyAssetViewTime(parentId)
                            }
                            // The document list is saved under parentId as returned, even when it
                            // is null.
                            AssetFolderDataSource.saveDocList(parentId, responseData.data?.docList)
                            // Any failure while re-reading is swallowed. The merged remote list
                            // then stays in the response, and the not_upload fields may be
                            // missing.
                            try {
                                if (useLocalAssetItemData()) {
                                    var localList: List<AssetItem>? =
                                        if (!localFid.isNullOrEmpty()) AssetDataSource.queryByLocalFid(localFid) else null
                                    if (localList.isNullOrEmpty()) {
                                        localList = AssetDataSource.queryByParentId(parentId)
                                    }
                                    if (localList.isNotEmpty()) {
                                        val sorted = ArrayList<AssetItem>()
                                        sorted.addAll(localList)
                                        sorted.sortBy { it.order }
                                        responseData.data?.subPicList = localList
                                        // Items without a server fid are counted as not uploaded,
                                        // and their localFids are joined with commas, for example
                                        // "a,b".
                                        val notUploaded = sorted.filter { it.fid.isNullOrEmpty() }
                                        traceParams["not_upload_size"] = notUploaded.size.toString()
                                        traceParams["not_upload_ids"] =
                                            notUploaded.map { it.localFid }.reduce { acc, id -> "$acc,$id" }.toString()
                                    }
                                }
                            } catch (e: Throwable) {
                                e.message
                            }
                            prepareSubPicList(responseData.data?.subPicList)
                            traceParams["size"] = responseData.data?.subPicList?.size?.toString() ?: "0"
                            trace.endSpan("span_query_asset_detail", 0, traceParams)
                            trace.endTrace(0, traceParams)
                            ApiStatReporter.statResult(traceParams.toMap(), true)
                        } else if (responseData.data != null) {
                            if (updateViewAt) {
                                modifyAssetViewTime(parentId)
                            }
                            AssetFolderDataSource.saveDocList(parentId, responseData.data?.docList)
                            traceParams["size"] = "0"
                            trace.endSpan("span_query_asset_detail", 0, traceParams)
                            trace.endTrace(0, traceParams)
                            ApiStatReporter.statResult(traceParams.toMap(), true)
                        } else {
                            // With null data the trace ends with -1, yet the callback below still
                            // receives the response.
                            traceParams["error_msg"] = "response data is null"
                            trace.endSpan("span_query_asset_detail", -1, traceParams)
                            trace.endTrace(-1, traceParams)
                            ApiStatReporter.statResult(traceParams.toMap(), false)
                        }
                        withContext(Dispatchers.Main) {
                            // source marks the result as remote, as opposed to "cache" on the
                            // cache path.
                            responseData.source = "remote"
                            result.onReceiveValue(responseData)
                        }
                    }
                } else if (response is KtorfitResponse.Error) {
                    // Every failure ends the trace with -100 and gives the callback null, whatever
                    // the underlying code was. The message is kept in error_msg.
                    val message = response.error.message
                    ScopeHolder.scope.launch {
                        result.onReceiveValue(null)
                    }
                    traceParams["error_msg"] = message ?: ""
                    trace.endSpan("span_query_asset_detail", -100, traceParams)
                    trace.endTrace(-100, traceParams)
                    ApiStatReporter.statResult(traceParams.toMap(), false)
                }
                return@launch
            }

            // When parentId is empty the error reads "parentId is empty", whatever the login state
            // is.
            traceParams["error"] = if (!parentId.isNullOrEmpty()) "not login" else "parentId is empty"
            trace.endSpan("span_query_asset_detail", -1, traceParams)
            trace.endTrace(-1, traceParams)
            withContext(Dispatchers.Main) {
                result.onReceiveValue(null)
            }
        }
    }
}
