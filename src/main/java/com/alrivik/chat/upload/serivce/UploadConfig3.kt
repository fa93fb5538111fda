package com.alrivik.chat.upload.serivce

import app.bridge2.AiOfficeManagerProvider
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.uc.sdk.cms.CMSService

object UploadConfig3 {
  fun isWithinSizeLimit(size: Long): Boolean {
    if(InstrumentAPI.support(surgeonFlag, "1")){
      return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this, size)) as Boolean
    }
    //默认最大文件大小
    val maxSize = CMSService.getInstance()
      .getParamConfig("cms_aichat_kmp_upload_android_max_size", "")
      .toLongOrNull() ?: 10 * 1024 * 1024L
    //总开关
    val enable = CMSService.getInstance()
      .getParamConfig("cms_aichat_enable_kmp_upload_android", "1") == "1"
    //业务逻辑： 总开关打开 && 单文件尺寸小于X
    return enable && size < maxSize
  }

  val uploadHost: String
    get() {
      if(InstrumentAPI.support(surgeonFlag, "5")){
        return surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this)) as String
      }
      when (AiOfficeManagerProvider.getInstance().getEnv()) {
        "1" -> return "http://staging-upload.example"
        "2" -> return "https://internal-upload.example"
        "0" -> return "https://upload.example"
      }
      return CMSService.getInstance().getParamConfig(
        "cms_aichat_kmp_upload_android_host",
        "https://upload.example"
      )
    }

  private var surgeonFlag: ISurgeon? = null
}
