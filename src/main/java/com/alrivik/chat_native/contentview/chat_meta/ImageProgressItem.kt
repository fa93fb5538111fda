/*
 * Image progress report that fastjson binds from snake_case keys; success defaults to false and
 * the other fields to null.
 */
package com.alrivik.chat_native.contentview.chat_meta

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class ImageProgressItem(
	@JSONField(name = "progress") val progress: Float? = null,
	@JSONField(name = "success") val success: Boolean? = false,
	@JSONField(name = "error_code") val errorCode: Int? = null,
	@JSONField(name = "file_path") val filePath: String? = null,
)
