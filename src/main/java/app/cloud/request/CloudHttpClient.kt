package app.cloud.request

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.EncryptHelper
import com.alrivik.business.channel.HeaderProvider
import com.alrivik.business.stat.StatUtils
import com.alrivik.config.SoftInfo
import com.alrivik.feature.cameraasset.api.ApiCallback
import com.alrivik.feature.cameraasset.model.CommonResponse
import com.ucweb.common.util.network.URLUtil
import crypto.CryptoUtil
import servertime.ServerTime
import urlsign.UrlSigner

object CloudHttpClient {

    fun <T : CommonResponse> post(
        host: String,
        path: String,
        params: JSONObject,
        clazz: Class<T>,
        callBack: ApiCallback<T>?,
        chid: String,
        readTimeout: Int,
        headerProvider: HeaderProvider?,
    ) {
        // process param
        val timestamp = System.currentTimeMillis() + ServerTime.getInstance().getTimeOffset()
        params.put("timestamp", timestamp)
        var product = params.getString("product")
        if (TextUtils.isEmpty(product)) {
            product = "camera_default"
            params.put("product", product)
        }
        val rawString = "${timestamp}_${product}_${StatUtils.getDeviceId(false)}_${SoftInfo.getVersionName()}_android_qk_clouddrive_${chid}"
        val encryptData = EncryptHelper.encryptByExternalKey(rawString, 20030.toShort(), false)
        params.put("token", CryptoUtil.encode(encryptData))
        // request
        val eagleEyeUserDataBuilder = StringBuilder()
        eagleEyeUserDataBuilder.append("product=").append(params.getString("product") ?: "")
        eagleEyeUserDataBuilder.append("&chid=").append(chid)
        if (headerProvider != null) {
            try {
                eagleEyeUserDataBuilder.append("&" + headerProvider.buildUserData())
            } catch (_: Throwable) {
            }
        }
        val signParam = params.toJSONString()
        val contentType = "application/json"
        val realUrl = URLUtil.addParam("$host$path", "chid", chid, true)
        Http.post(UrlSigner.sign(if (!realUrl.contains("uc_param_str")) "$realUrl" else realUrl, false, false),
            signParam.toByteArray(), contentType)
            .connectTimeout(15000)
            .readTimeout(readTimeout)
            .addHeader("EagleEye-UserData", eagleEyeUserDataBuilder.toString())
            .enqueue(object : HttpSimpleCallback() {
                override fun onFailure(request: HttpRequest, e: HttpException) {
                    callBack?.onFailure(e.errorCode(), "chid: $chid " + e.message)
                }

                override fun onResponse(request: HttpRequest, response: HttpResponse) {
                    if (response.statusCode() == 200) {
                        val result = JSON.parseObject(response.string(), clazz)
                        if(result == null) {
                            callBack?.onFailure(response.statusCode(), "chid: $chid " + (response.error().message ?: ""))
                        }else {
                            callBack?.onSuccess(result)
                        }
                    } else {
                        callBack?.onFailure(response.statusCode(), "chid: $chid " + (response.error().message
                            ?: ""))
                    }
                }
            })
    }
}
