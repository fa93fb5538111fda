package com.alrivik.chat.upload.serivce

import app.bridge2.LocationProviderHolder
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.alrivik.chat.upload.UploadFile2
import url.UrlUtils
import org.json.JSONArray
import org.json.JSONObject

object MaterialFetcher {
  suspend fun fetchMaterial(
    bizId: String,
    resKey: String,
    token: String,
    file : UploadFile2
  ): UploadResult {
    if(InstrumentAPI.support(surgeonFlag, "3")){
      return surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this, bizId, resKey, token, file)) as UploadResult
    }
    val url = bizId + ""
    val jsonObject = JSONObject().apply {
      val array = JSONArray()
      array.put(resKey)
      put("resource_keys", array)
    }
    val odyKey = UrlUtils.addParam(url, "", token)
    val cdnUrl = LocationProviderHolder.get().resolveAddress(odyKey)
    val json = jsonObject.toString()
    return try {
      val postBytes: HttpResponse =
        Http.post(cdnUrl, json.toByteArray()).contentType("application/json")
          .connectTimeout(10000)
          .readTimeout(10000)
          .execute()
      if (postBytes.isSuccessful()) {
        val bytes = postBytes.string()
        try {
          val bodyObj = JSONObject(bytes)
          val data = bodyObj.optJSONArray("data")
          if (data != null && data.length() != 0) {
            val fileObject = data.optJSONObject(0)
            val auditStatus = fileObject.optInt("audit_status")
            val materialCdnUrl = fileObject.optString("material_cdn_url")
            val fileType = fileObject.optString("file_type")
            val fileName = fileObject.optString("file_name")
            val fileSize = fileObject.optString("")
            UploadResult(
              true, 0, "",
              null,
              resKey, materialCdnUrl, UploadData(file, file.filePath),
              when (auditStatus) { 1 -> AuditStatus.OK; -1 -> AuditStatus.NOT_APPROVED; else -> null }
            )
          } else {
            UploadResult(false)
          }
        } catch (e: Exception) {
          UploadResult(false)
        }
      } else {
        UploadResult(false)
      }
    } catch (e: Exception) {
      UploadResult(false)
    }
  }

  private var surgeonFlag: ISurgeon? = null
}
