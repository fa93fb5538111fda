package com.alrivik.chat.upload.serivce

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat.upload.UploadFile2

class ProgressReporter(
  private val baseProgress: Float,
  range: Float,
  task: UploadTask
) : UploadProgressListener {

  override  fun onProgress(task: UploadTask, data: UploadFile2, progress: Float) {
    if(InstrumentAPI.support(surgeonFlag, "2")){
      surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this, task, data, progress))
      return
    }
    val scaledProgress = baseProgress + (0.9f - baseProgress) * progress
    task.onProgress(task, data, scaledProgress, false)
  }

  companion object {
    private var surgeonFlag: ISurgeon? = null
  }
}
