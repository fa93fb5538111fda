package com.alrivik.chat.upload.serivce

import app.bridge2.LocationProviderHolder
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import url.UrlUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * 审核结果查询
 */
object ReviewFetcher {
  //审核接口
  suspend fun fetchReviewStatus(bizId: String, token: String, resourceKeys: List<String>): ReviewResult {
    if (InstrumentAPI.support(surgeonFlag, "1")) {
      return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this, bizId, token, resourceKeys)) as ReviewResult
    }
    //构建json字符串
    if(resourceKeys.isEmpty()) {
      return ReviewResult(false, "empty-res")
    }
    val jsonObject = JSONObject().apply {
      val array = JSONArray()
      resourceKeys.forEach {
        array.put(it)
      }
      put("resource_keys", array)
    }
    val json = jsonObject.toString()
    val odyKey = UrlUtils.addParam(bizId, "", token)
    val cdnUrl = LocationProviderHolder.get().resolveAddress(odyKey!!)
    return try {
      val postBytes: HttpResponse = Http.post(cdnUrl, json.toByteArray())
        .contentType("application/json")
        .connectTimeout(10000)
        .readTimeout(10000)
        .execute()

      if (postBytes.isSuccessful()) {
        val bytes = postBytes.string()
        try {
          val bodyObj = JSONObject(bytes)
          val data = bodyObj.optJSONObject("data")
          if (data != null && data.has("audit_status")) {
            val auditStatus = data.optInt("audit_status")
            ReviewResult(true, "success", auditStatus = auditStatus)
          } else {
            ReviewResult(false, "invalid response", bytes)
          }
        } catch (e: Exception) {
          ReviewResult(false, e.message, bytes)
        }
      } else {
        ReviewResult(false, "${postBytes.statusCode()}", postBytes.error()?.message)
      }
    } catch (e: Exception) {
      ReviewResult(false, e.message)
    }
  }

  private var surgeonFlag: ISurgeon? = null
}
