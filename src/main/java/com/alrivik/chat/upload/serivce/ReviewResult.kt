package com.alrivik.chat.upload.serivce

data class ReviewResult(
  val requestSuccess: Boolean,
  val code: String? = null,
  val message: String? = null,
  val auditStatus: Int? = null,
  val resKeyStatus: Map<String, Int?>? = null
)
