package com.bririlin.kmp_ai_studio.image_editor.history.v3.net

import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory

/**
 * Uploads the image of [history]'s latest label as a new version of its file, within [timeout]
 * ms; [keyToPath] turns an image key into the file to upload. See [syncEditHistoryLegacy].
 */
suspend fun syncHistory(
    history: EditHistory,
    timeout: Long,
    keyToPath: ((String) -> String)?,
): ResponseResult<ImageProcessTask?> {
    val result = syncEditHistoryLegacy(history, timeout, keyToPath)
    return ResponseResult(result.code, result.msg, result.chid, result.data)
}
