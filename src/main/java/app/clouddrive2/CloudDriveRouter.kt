package app.clouddrive2

import camera.anim.FileTypeChecker
import app.deeplink.DeeplinkRouter
import app.clouddrive3.CloudDriveAccountStats
import account.AccountHolder
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.continuewatching.QuarkHomeContinueWatchingFeature
import com.ucweb.common.util.thread.ThreadManager
import functional.Callback2
import rallevio.RalleVioFileStat.reportOpenFile
import rallevio.RalleVioFileStatFileInfo
import jsonutil.JsonParser
import hg.JsonProvider
import urlutil.UrlBuilder
import kotlin.reflect.typeOf
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer
import org.json.JSONObject

object CloudDriveRouter {

    fun openCloudFileByFid(onOpenFailed: (() -> Unit)?, fid: String, eventExtra: Map<String, String>?, isExtrafromlogin: Boolean, uid: String?, fileStatus: Long?, lastPlayInfo: Map<String, Any?>) {
        try {
            if (!isAccountValid(isExtrafromlogin, uid)) {
                // 发起请求前账号已变化，直接失败
                ULog.i("CloudDriveRouter", "continue preview rejected before request: account_changed")
                if (onOpenFailed != null) {
                    ThreadManager.post(2) { onOpenFailed.invoke() }
                }
                return
            }
            val builder = Http.get(UrlBuilder.build(CloudDriveConfig.getServerUrl(), "", fid))
            builder.contentType("application/json")
            CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
            val response = CloudDriveHelper.readResponseBody(builder.execute())
            if (response.isNullOrEmpty()) {
                ULog.e("CloudDriveRouter", "openCloudFileByFid: empty response for fid=$fid")
                reportOpenFailure(fid, eventExtra, "file_info_failed", "empty_response", onOpenFailed)
                return
            }

            val json = JSONObject(response)
            val code = json.optInt("code", -1)
            if (code != 0) {
                ULog.e("CloudDriveRouter", "openCloudFileByFid: error code=$code$fid")
                reportOpenFailure(fid, eventExtra, "file_info_failed", code.toString(), onOpenFailed)
                return
            }

            val dataJson = json.optJSONObject("data")
            if (dataJson == null) {
                ULog.e("CloudDriveRouter", "openCloudFileByFid: data is null for fid=$fid")
                reportOpenFailure(fid, eventExtra, "file_info_failed", "empty_data", onOpenFailed)
                return
            }
            if (isExtrafromlogin && !QuarkHomeContinueWatchingFeature.isPlayableFile(dataJson, fid)) {
                ULog.e("CloudDriveRouter", "continue preview file detail invalid")
                reportOpenFailure(fid, eventExtra, "file_model_invalid", "unexpected_file_info", onOpenFailed)
                return
            }

            val fileModel = try {
                JsonProvider.getJson().decodeFromString(FileModel.serializer(), dataJson.toString())
            } catch (e: Throwable) {
                ULog.e("CloudDriveRouter", "openCloudFileByFid: decode FileModel failed for fid=$fid, err=${e.message}")
                reportOpenFailure(fid, eventExtra, "file_model_invalid", e.javaClass.simpleName, onOpenFailed)
                return
            }

            ULog.i("CloudDriveRouter", "openCloudFileByFid: file found, fid=$fid, fileName=${fileModel.fileName}")

            val pendingSource = CloudDriveAccountStats.takePendingSource()
            if (pendingSource != null) {
                CloudDriveAccountStats.trackOpenFileShow(
                    fileName = fileModel.fileName.orEmpty(),
                    fileExt = fileModel.fileName?.substringAfterLast('.', "").orEmpty(),
                    fileType = FileTypeChecker.getFileType(fileModel, true),
                    fileSize = fileModel.size.toString(),
                    fileId = fid,
                    openMethod = pendingSource,
                    srce = "qw_claw"
                )
            }

            val openFailedCallback = onOpenFailed
            ThreadManager.post(2) {
                openFile(eventExtra, fileStatus, openFailedCallback, fileModel, lastPlayInfo, isExtrafromlogin, dataJson, fid, uid)
            }
          }catch (e:Exception){
            ULog.e("CloudDriveRouter", "openCloudFileByFid error: ${e.message}") 
            reportOpenFailure(fid, eventExtra, "file_info_failed", e.javaClass.simpleName, onOpenFailed)
          }
      }

  
    fun openFile(
        eventExtra: Map<String, String>?,
        fileStatus: Long?,
        onOpenFailed: (() -> Unit)?,
        fileModel: FileModel,
        lastPlayInfo: Map<String, Any?>,
        isExtrafromlogin: Boolean,
        continuePreviewFileJson: JSONObject?,
        fid: String,
        uidSnapshot: String?
    ) {

        if (eventExtra != null) {
            try {
                val listener = BannerChangeListener(fid, eventExtra, fileModel)

                val routeOpened = CloudAppPlugin.openFileWithResult(
                    buildRouteParams(fileModel, lastPlayInfo, null, null),
                    listener
                )
                if (!routeOpened) {
                    reportOpenError(fid, eventExtra, false, "flutter_not_ready", fileModel, null)
                }
            } catch (e: Throwable) {
                ULog.e("CloudDriveRouter", "open external file failed, fid=$fid, err=${e.message}")
                reportOpenError(fid, eventExtra, false, "flutter_open_failed", fileModel, e.javaClass.simpleName)
            }
        } else if (fileStatus != null) {
            if (!isAccountValid(isExtrafromlogin, uidSnapshot)) {
                onOpenFailed?.invoke()
            } else {
                try {
                    openFileWithParams(
                        fileModel,
                        fileStatus,
                        lastPlayInfo,
                        onOpenFailed,
                        if (isExtrafromlogin) continuePreviewFileJson else null
                    )
                } catch (e: Exception) {
                    ULog.e("CloudDriveRouter", "continue watching open failed: ${e.javaClass.simpleName}")
                    onOpenFailed?.invoke()
                }
            }
        } else {
            isFlutterReady(fileModel, lastPlayInfo)
        }
    }

    private fun buildRouteParams(
        fileModel: FileModel,
        previewParams: Map<String, Any?>,
        fileStatus: Long?,
        continuePreviewFileJson: JSONObject?
    ): Map<String, Any> {
        val jsonFormat = JsonProvider.getJson()
        val serializer = jsonFormat.serializersModule.serializer(typeOf<FileModel>())
        val fileElement = jsonFormat.encodeToJsonElement(serializer, fileModel)
        val fileObject = (fileElement as? JsonObject)?.let { JsonParser.toMap(it) }
        
        // 过滤掉 null 和空值
        val fileMap = mutableMapOf<String, Any>().apply {
            fileObject?.forEach { (key, value) ->
                if (value != null && value != "null" && value != "") {
                    val shouldKeep = when (value) {
                        is String -> value.isNotEmpty()
                        is List<*> -> value.isNotEmpty()
                        is Map<*, *> -> value.isNotEmpty()
                        is Array<*> -> value.isNotEmpty()
                        is IntArray -> value.isNotEmpty()
                        else -> true
                    }
                    if (shouldKeep) put(key, value)
                }
            }
        }

        val params = mutableMapOf<String, Any?>(
            "withContainer" to true,
            "nativeScene" to "native_home",
            "bizCallEntry" to "native_home",
            "windowAnimation" to "alpha"
        ).apply { putAll(previewParams) }

        return if (fileStatus != null) {
            val fileJson = continuePreviewFileJson ?: JSONObject(fileMap)
            val routeFileJson = JSONObject(fileJson.toString())
            val routeParamsJson = JSONObject(JSONObject(params).toString())
            if (QuarkHomeContinueWatchingFeature.isAudioFile(routeFileJson)) {
                routeFileJson.put(
                    "event_extra",
                    (routeFileJson.optJSONObject("event_extra") ?: JSONObject())
                        .apply { put("play_progress", fileStatus.coerceAtLeast(0L)) }
                )
                routeParamsJson.put("bizCallEntry", "cloudfile")
                routeParamsJson.remove("reuse_native_play_info")
                routeParamsJson.optJSONObject("sceneData")?.remove("reuse_native_play_info")
                if (routeParamsJson.optString("native_openType") == "series_router") {
                    routeParamsJson.remove("native_openType")
                    routeParamsJson.remove("series_info")
                }
            } else if (fileStatus > 0L) {
                routeFileJson.put(
                    "last_play_info",
                    (routeFileJson.optJSONObject("last_play_info") ?: JSONObject())
                        .apply { put("time", fileStatus) }
                )
            }
            mapOf(
                "fileModel" to JsonParser.parseToMap(
                    JSONObject(
                        mapOf("file_model" to routeFileJson, "params" to routeParamsJson)
                    ).getJSONObject("file_model").toString()
                ),
                "params" to JsonParser.parseToMap(
                    JSONObject(
                        mapOf("file_model" to routeFileJson, "params" to routeParamsJson)
                    ).getJSONObject("params").toString()
                )
            )
        } else {
            mapOf(
                "fileModel" to fileMap,
                "params" to params
            )
        }
    }

    @JvmStatic
    fun isFlutterReady(
        fileModel: FileModel,
        previewParams: Map<String, Any?>
    ): Boolean {
        val params = buildRouteParams(fileModel, previewParams, null, null)
        return CloudAppPlugin.openFile(params)
    }

    private fun isAccountValid(isExtrafromlogin: Boolean, uid: String?): Boolean {
        if (!isExtrafromlogin) return true
        return !uid.isNullOrEmpty() && AccountHolder.isLoggedIn() && AccountHolder.getUid() == uid
    }

    private fun reportOpenError(
        fid: String,
        eventExtra: Map<String, String>?,
        isExtrafromlogin: Boolean,
        reason: String,
        fileModel: FileModel?,
        detail: String?
    ) {
        if (eventExtra == null) return
        reportOpenFile(
            fid = fid,
            statParams = eventExtra,
            success = isExtrafromlogin,
            reason = reason,
            fileStatInfo = fileModel?.let {
                RalleVioFileStatFileInfo(
                    fileName = it.fileName.orEmpty(),
                    fileExt = it.fileName?.substringAfterLast('.', "").orEmpty(),
                    fileType = FileTypeChecker.getFileType(it, true),
                    fileSize = it.size.toString()
                )
            },
            errorCode = detail
        )
    }

    /** Reports the result Flutter gives back for an external open-file request. */
    private class BannerChangeListener(
        private val fid: String,
        private val eventExtra: Map<String, String>,
        private val fileModel: FileModel
    ) : Callback2<Boolean, Unit> {
        override fun invoke(opened: Boolean) {
            reportOpenError(fid, eventExtra, opened, if (opened) "success" else "flutter_open_failed", fileModel, null)
        }
    }

    private fun reportOpenFailure(
        fid: String,
        eventExtra: Map<String, String>?,
        reason: String,
        detail: String?,
        onOpenFailed: (() -> Unit)?
    ) {
        reportOpenError(fid, eventExtra, false, reason, null, detail)
        if (onOpenFailed != null) {
            ThreadManager.post(2) { onOpenFailed.invoke() }
        }
    }

    /**
     * 打开fileModel文件
     */
    fun openFileWithParams(
        fileModel: FileModel,
        fileStatus: Long,
        lastPlayInfo: Map<String, Any?>,
        onOpenFailed: (() -> Unit)?,
        continuePreviewFileJson: JSONObject?
    ): Boolean {
        val params = buildRouteParams(fileModel, lastPlayInfo, fileStatus, continuePreviewFileJson)

        CloudAppPlugin.dispatchOrDefer(params, onOpenFailed)
        return true
    }

    /**
     * 检测用户是否登录，未登录则弹出登录窗口。
     * @return true 已登录可继续，false 未登录（已弹出登录窗口）
     */
    private fun isLogin(): Boolean {
        val isLogin: Boolean = UserInfoProxy.getInstance().isLogin()
        if (!isLogin) UserInfoProxy.getInstance().showLoginWindow()
        return isLogin
    }

    /**
     * 调用本地化 Flutter 页面，通过 deeplink
     * @param path      Flutter 路由路径
     * @param params    挂载在树上的 Map 数据
     * @param statParams 打点参数
     * @param bgColor   flutter_view_mode.background_color
     * @param animMode  window_mode.anim_mode
     */
    fun openFlutterPage(
        path: String,
        params: Map<String, Any?>? = null,
        statParams: Map<String, Any?>? = null,
        bgColor: String? = null,
        animMode: String? = null,
        needLogin: Boolean = true
    ) {
        if (needLogin && !isLogin()) return
        val param = HashMap<String, Any?>()
        param["statParams"] = statParams ?: emptyMap<String, Any>()
        val flutterViewMode = LinkedHashMap<String, Any?>()
        flutterViewMode["immerse"] = true
        bgColor?.let { flutterViewMode["background_color"] = it }
        param["flutter_view_mode"] = flutterViewMode
        val windowMode = LinkedHashMap<String, Any?>()
        animMode?.let { windowMode["anim_mode"] = it }
        param["window_mode"] = windowMode
        param["params"] = params ?: emptyMap<String, Any>()
        val buildUri = (DeeplinkRouter.instance as DeeplinkRouter).buildUri("flutter", "cloud_disk", path, param, false, null)
        (DeeplinkRouter.instance as DeeplinkRouter).canHandle(buildUri)
    }

    /**
     * 调用本地化 Flutter 页面，参数直接转成深度链接参数
     * @param path      Flutter 路由路径
     * @param params    直接转成深度链接参数
     * @param bgColor   flutter_view_mode.background_color
     */
    fun openFlutterWithParams(
        path: String,
        params: Map<String, Any?>,
        bgColor: String? = null,
        needLogin: Boolean = true
    ) {
        if (needLogin && !isLogin()) return
        val param = HashMap<String, Any?>()
        val flutterViewMode = LinkedHashMap<String, Any?>()
        flutterViewMode["immerse"] = true
        bgColor?.let { flutterViewMode["background_color"] = it }
        param["flutter_view_mode"] = flutterViewMode
        param.putAll(params)
        val buildUri = (DeeplinkRouter.instance as DeeplinkRouter).buildUri("flutter", "cloud_disk", path, param, false, null)
        (DeeplinkRouter.instance as DeeplinkRouter).canHandle(buildUri)
    }
}
