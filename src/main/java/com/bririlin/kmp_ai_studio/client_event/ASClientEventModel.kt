package com.bririlin.kmp_ai_studio.client_event

import app.bridge4.AppConfigProxy
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.net.HttpCallback2
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp.base.utils.UrlParamEditor
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import codec.JsonCodec

/**
 * as端客户端埋点上报
 */
object ASClientEventModel {

    private var BIZ = ""

    private var APP = ""

    private var sceneType: AIStudioSceneType? = null         //业务场景

    private var hardcodeEnv: String? = null                                       //环境


    /**
     * 获取客户端埋点情景
     */
    fun getSceneType(): AIStudioSceneType? {
        return sceneType
    }

    /**
     * 设置客户端埋点情景
     */
    fun setSceneType(sceneType: AIStudioSceneType?) {
        this.sceneType = sceneType
    }


    /**
     * 设置环境
     */
    fun setHardcodeEnv(env: String?) {
        this.hardcodeEnv = env
    }

    private fun getEnv(): String {
        val env = if (!hardcodeEnv.isNullOrEmpty()) hardcodeEnv!!
        else CMSService.getParamConfig("cms_as_client_event_env", "").toString()
        return env
    }

    private fun getHost(): String {
        val host = if (getEnv() == "1") AS_HOST_TEST
        else CMSService.getParamConfig("cms_as_client_event_host", AS_HOST).toString()

        val recommendHost = if (getEnv() == "1") ""
        else CMSService.getParamConfig("cms_as_recommond_client_event_host", AS_HOST_RECOMMEND).toString()

        return if (isQwen()) {
            recommendHost
        } else {
            when (sceneType) {
                AIStudioSceneType.RECOMMEND_FLOW -> {
                    recommendHost
                }
                AIStudioSceneType.IMMERSIVE_FLOW, null -> {
                    host
                }
            }
        }
    }

    private fun getPath(): String {
        return when (sceneType) {
            AIStudioSceneType.RECOMMEND_FLOW -> {
                ""
            }
            AIStudioSceneType.IMMERSIVE_FLOW, null -> {
                if (isQwen()) "" else ""
            }
        }
    }

    private fun getSalt(): String {
        return if (getEnv() == "1") SALT_TEST
        else SALT
    }

    /**
     * 批量发送埋点请求
     */
    fun sendActionLog(
        logs: List<Map<String, Any?>>?,
        callBack: ASClientEventCallback<ASClientEventResponse>? = null
    ) {
        if (logs.isNullOrEmpty()) {
            callBack?.onCallback(false, null, errorCode = -1, errorMessage = "logs is empty.")
            return
        }
        val params = mutableMapOf<String, Any?>().apply {
            this["logs"] = logs
        }

        requestAsyncJson(
            getHost(),
            getPath(),
            body = params,
            object : RequestCallBack<String> {
                override fun onSuccess(data: String) {
                    try {
                        val result = JsonCodec.json().decodeFromString(ASClientEventResponse.serializer(), data)
                        callBack?.onCallback(result.status == 0, result, result.status, result.message)
                    } catch (e: Exception) {
                        callBack?.onCallback(false, null, -1, e.message)
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    callBack?.onCallback(false, null, errorCode, errorMessage)
                }
            }
        )

    }

    /**
     * Sends one action log built by [createActionLog]; nothing is built when the template lacks
     * its item id or recoid, and then the empty batch is reported to callBack as a failure.
     */
    fun sendActionLog(
        source: String?,
        scene: String?,
        action: String,
        interactType: String?,
        data: ASHomeGalbeTixData?,
        callBack: ASClientEventCallback<ASClientEventResponse>? = null
    ) {
        val logs = mutableListOf<Map<String, Any?>>()
        createActionLog(
            source = source,
            scene = scene,
            action = action,
            interactType = interactType,
            data = data
        )?.let {
            logs.add(it)
        }
        sendActionLog(logs, callBack)
    }

    /**
     * 构建日志
     */
    fun createActionLog(
        source: String?,                        //服务端分配
        scene: String?,                         //场景
        action: String,                         //事件行为, 1：点击  20：曝光
        interactType: String? = null,           //互动类型
        data: ASHomeGalbeTixData?           //模板相关信息
    ): MutableMap<String, Any?>? {
        if (data?.iflowItemId.isNullOrEmpty() || data?.recoid.isNullOrEmpty()) {
            return null
        }
        return mutableMapOf<String, Any?>().apply {
            this[""] = action
            this[""] = AppConfigProxy.instance.getTimestamp()
            this["source"] = source ?: ""
            this["scene"] = scene ?: ""
            this[""] = "{}"
            this["auto"] = 0
            data?.let {
                this["item_id"] = data?.iflowItemId ?: ""
                this["item_type"] = data?.iflowItemType ?: 0
                this["recoid"] = data?.recoid ?: ""
                this[""] = data?.channelId ?: 0
                this["session_id"] = data?.sessionId ?: ""
                this["tracePkg"] = data?.tracePkg ?: ""
                data.tabId?.let { tabId ->
                    this["tab_id"] = tabId.toLong()
                }
            }
            val content = mutableMapOf<String, Any?>()
            if(!interactType.isNullOrEmpty()){
                content["interact_type"] = interactType
            }
            this["content"] = content
        }
    }

    /**
     * 点击事件
     */
    fun sendClickLog(
        source: String? = null,
        scene: String? = null,
        data: ASHomeGalbeTixData? = null,
        duration: Long? = 0,
        auto: Int? = 0,
        callBack: ASClientEventCallback<ASClientEventResponse>? = null
    ) {
        val logs = mutableListOf<Map<String, Any?>>()
        createActionLog(
            source = source,
            scene = scene,
            action = "1",
            data =  data)?.let {
            it["duration"] = duration
            it["auto"] = auto
            val content = it["content"] as MutableMap<String, Any?>
            content?.put("is_true_time", if((duration ?: 0) > 0) "1" else "0")
            logs.add(it)
        }
        sendActionLog(logs, callBack)
    }

    /**
     * 曝光事件
     */
    fun sendShowLog(
        source: String? = null,
        scene: String? = null,
        data: ASHomeGalbeTixData? = null,
        callBack: ASClientEventCallback<ASClientEventResponse>? = null
    ) {
        val logs = mutableListOf<Map<String, Any?>>()
        createActionLog(
            source = source,
            scene = scene,
            action = "20",
            data =  data
        )?.let {
            logs.add(it)
        }
        sendActionLog(logs, callBack)

    }

    /**
     * items 曝光事件
     */
    fun sendShowLog(
        source: String? = null,
        scene: String? = null,
        dataList: List<ASHomeGalbeTixData>? = null,
        callBack: ASClientEventCallback<ASClientEventResponse>? = null
    ) {
        val logs = mutableListOf<Map<String, Any?>>()
        dataList?.forEach { data ->
            createActionLog(
                source = source,
                scene = scene,
                action = "20",
                data = data
            )?.let {
                logs.add(it)
            }
        }
        sendActionLog(logs, callBack)
    }

    /**
     * 发送请求
     */
    private fun requestAsyncJson(
        host: String,
        path: String,
        body: Map<String, Any?>? = mutableMapOf(),
        callBack: RequestCallBack<String>
    ) {
        val headers: MutableMap<String, Any> = HashMap()
        if (isQwen()) {
            APP = ""
            BIZ = ""
        }
        val timestamp: Long = AppConfigProxy.instance.getTimestamp() / 1000 //现在的时间秒
        val sign = AppConfigProxy.instance.normalizeValue(BIZ + timestamp + getSalt())
        var url = host + path
        url = UrlParamEditor.instance.addParam(
            url,
            "app",
            APP
        )
        url = UrlParamEditor.instance.addParam(
            url,
            "",
            BIZ
        )
        url = UrlParamEditor.instance.addParam(
            url,
            "",
            timestamp.toString()
        )

        url = UrlParamEditor.instance.addParam(
            url,
            "token",
            sign
        )
        val netUrl: String = AppConfigProxy.instance.expand(url)

        NetClient.instance.requestJson(
            netUrl,
            body,
            headers,
            CONNECTION_TIMEOUT,
            READ_TIMEOUT,
            object : HttpCallback2 {
                override fun onResponse(response: HttpResponse) {
                    val jsonStr = response.jsonData
                    if (response.httpCode == 200 && jsonStr != null && jsonStr.length > 0) {
                        callBack.onSuccess(jsonStr)
                    } else {
                        callBack.onFailure(response.httpCode, "")
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    callBack.onFailure(errorCode, "")
                }
            })

    }

    private fun isQwen(): Boolean {
        return AppConfigProxy.instance.getUCParamValue("") == "qwen"
    }


    private const val CONNECTION_TIMEOUT = 15000
    private const val READ_TIMEOUT = 25000
    private const val PATH_CLIENT_EVENT = "/api/client_event"       //普通接口地址
    private const val PATH_RECOMMEND_CLIENT_EVENT = "/api/v1/common/client_event"      //公共推荐接口地址
    private const val AS_HOST_TEST = "http://event-log-test.example"          //测试地址
    private const val AS_HOST =  "https://event-log.example"                 //生产环境
    private const val AS_HOST_RECOMMEND = "https://recommend-log.example"               //公共推荐生产环境
    private const val AS_HOST_RECOMMEND_TEST = "https://recommend-log-test.example"                 //公共推荐测试环境
    private const val AS_HOST_PRE = ""       //预发布环境
    private const val SALT_TEST = ""
    private const val SALT = ""
}
