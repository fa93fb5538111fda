package com.alrivik.chat.upload.serivce

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.chat.upload.UploadFile2

fun UploadSession.sessionPrefix(): String {
  if(InstrumentAPI.support(surgeonFlag, "7")){
    return surgeonFlag!!.`surgeon$dispatch`("7", arrayOf(this)) as String
  }
  val realLength = sessionId.length.coerceAtMost(5)
  return sessionId.substring(0, realLength)
}

fun UploadTask.taskIdString(): String {
  if(InstrumentAPI.support(surgeonFlag, "11")){
    return surgeonFlag!!.`surgeon$dispatch`("11", arrayOf(this)) as String
  }
  return "$id"
}

fun buildTraceKey(session: UploadSession, data: UploadFile2): String {
  if(InstrumentAPI.support(surgeonFlag, "6")){
    return surgeonFlag!!.`surgeon$dispatch`("6", arrayOf(session, data)) as String
  }
  val sessionPrefix = session.sessionPrefix()
  val taskIdPrefix = if(InstrumentAPI.support(surgeonFlag, "8")){
    surgeonFlag!!.`surgeon$dispatch`("8", arrayOf(data)) as String
  } else {
    data.taskId.substring(0, data.taskId.length.coerceAtMost(5))
  }
  // 文件在会话任务中的位置，找不到为 -1
  val index = if(InstrumentAPI.support(surgeonFlag, "9")){
    surgeonFlag!!.`surgeon$dispatch`("9", arrayOf(session, data)) as Int
  } else {
    session.tasks.keys.indexOfFirst {
      it == data.taskId
    }
  }
  return "[$sessionPrefix|$taskIdPrefix|$index]"
}

private fun UploadFile2.toDataMap(): Map<String, String> {
  if(InstrumentAPI.support(surgeonFlag, "3")){
    return surgeonFlag!!.`surgeon$dispatch`("3", arrayOf(this)) as Map<String, String>
  }
  return mutableMapOf(
    "file" to "$fileName",
    "" to "$id",
    "type" to "$type",
    "" to "$size"
  )
}

fun UploadTask.toMap(): Map<String, String> {
  if(InstrumentAPI.support(surgeonFlag, "5")){
    return surgeonFlag!!.`surgeon$dispatch`("5", arrayOf(this)) as Map<String, String>
  }
  val map = mutableMapOf<String, String>()
  map.putAll(data.toDataMap())
  return map
}

fun UploadResult.toMap(): Map<String, String> {
  if(InstrumentAPI.support(surgeonFlag, "1")){
    return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf(this)) as Map<String, String>
  }
  val map = mutableMapOf<String, String>(
    "code" to code.toString(),
    "success" to success.toString(),
    "msg" to msg.toString(),
    "res_key" to resKey.toString(),
    "" to url.toString(),
    "upload_status_code" to errorCode?.code.toString(),
    "audit_status" to when (auditStatus) {
      AuditStatus.OK -> ""
      AuditStatus.NOT_APPROVED -> "not"
      else -> "unknown"
    },
  )
  val data = data?.data ?: return map
  map.putAll(data.toDataMap())
  return map
}

fun UploadSession.toMap(): Map<String, String> {
  if(InstrumentAPI.support(surgeonFlag, "4")){
    return surgeonFlag!!.`surgeon$dispatch`("4", arrayOf(this)) as Map<String, String>
  }
  return mutableMapOf<String, String>(
    "session_id" to sessionId,
    "uploading_task" to taskProgressMap.size.toString(),
    "entry" to entry,
    "" to bizId,
    "agent_id" to parentId.toString(),
    "upload_biz_id" to uploadBizId,
    "review_biz_id" to reviewBizId,
    "file_count" to tasks.size.toString(),
    "" to "app_chat"
  )
}

fun ReviewResult.toMap(): Map<String, String> {
  if(InstrumentAPI.support(surgeonFlag, "2")){
    return surgeonFlag!!.`surgeon$dispatch`("2", arrayOf(this)) as Map<String, String>
  }
  val map = mutableMapOf<String, String>()
  map["requestSuccess"] = requestSuccess.toString()
  map["code"] = code.toString()
  map["message"] = message.toString()
  map["auditStatus"] = auditStatus.toString()
  resKeyStatus?.entries?.forEach {
    if (it.key != null) {
      map[it.key] = it.value.toString()
    }
  }
  return map
}

fun UploadTask.uploadKey(): String {
  if(InstrumentAPI.support(surgeonFlag, "10")){
    return surgeonFlag!!.`surgeon$dispatch`("10", arrayOf(this)) as String
  }
  return "upload_$id"
}

fun UploadTask.reviewKey(): String {
  if(InstrumentAPI.support(surgeonFlag, "12")){
    return surgeonFlag!!.`surgeon$dispatch`("12", arrayOf(this)) as String
  }
  return "review_$id"
}

fun UploadTask.reviewRequestKey(): String {
  if(InstrumentAPI.support(surgeonFlag, "13")){
    return surgeonFlag!!.`surgeon$dispatch`("13", arrayOf(this)) as String
  }
  return "review_request_$id"
}

private var surgeonFlag: ISurgeon? = null
