package com.alrivik.chat.upload.serivce

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred

class DeferredHandle(
  private val deferred: Deferred<UploadResult>,
  private var handle: DisposeGuard? = null
) {
  fun setHandle(handle: DisposeGuard?) {
    if(InstrumentAPI.support(surgeonFlag, "4")){
      surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this, handle))
      return
    }
    this.handle = handle
  }

  fun cancel(cause: CancellationException?) {
    if(InstrumentAPI.support(surgeonFlag, "5")){
      surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this, cause))
      return
    }
    try {
      deferred.cancel(cause)
      handle?.dispose()
    } catch (e: Exception) {
      // 取消时的异常直接忽略
    }
  }

  companion object {
    private var surgeonFlag: ISurgeon? = null
  }
}
