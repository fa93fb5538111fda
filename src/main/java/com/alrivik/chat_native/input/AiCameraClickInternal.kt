/*
 * Handles the AI camera action: it opens the host photo picker with trace parameters and branches
 * on the result code. Permission denial (-2) and any other code except -1 and 0 show a toast, and
 * -1 (cancel) is only logged. On 0, images flagged for direct send go to sendCapturedImages.
 * Otherwise each image not already in the input view becomes an ImageItem2 with error states, and
 * the list is committed on ScopeHolder's scope.
 */
package com.alrivik.chat_native.input

import android.text.TextUtils
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.startup.impl.ChatFilePicker
import app.chat.util.FileExtensionUtil
import app.files.FileUtils2
import host.HostServicesRegistry
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import media.ImageItem2
import app.kmp.ScopeHolder

internal suspend fun ChatEditorLayer.onAiCameraClickInternal(source: String, hideKeyboard: Boolean) {
    // Null values are filtered out first, so the following !! only ever sees non-null entries.
    val params = chatContext.buildBaseParams().filterValues {
        it != null
    }.mapValues { it.value!! }.toMutableMap()

    params["page_id"] = chatContext.getTraceId()
    params["key_tab_type"] = "ai_vqa"
    params["input_bar_mode"] = if (editorComponent.getInputView().isVoiceMode()) "voice" else "text"
    // The request limit is the remaining capacity; with a maximum of 9 and 3 files already
    // attached, up to 6 can be picked.
    val pickResult =
        (HostServicesRegistry.getInstance().takePhotoService as ChatFilePicker).pickFiles(
            getMaxImageCount() - getCurrentFileItemSize(), true,
            source, getCurrentFileItemSize(), params
        )
    when (pickResult.code) {
        -2 -> ScopeHolder.getScope().launch {
            showCapturePermissionDenied()
        }

        -1 -> {
            chatContext.getLogger().i("ChatEditorLayer", "capture cancel")
        }
        0 -> {
            if (pickResult.directSend) {
                sendCapturedImages(
                    pickResult.data,
                    pickResult.sendText,
                    pickResult.aiToolScene,
                    pickResult.presetScene,
                    pickResult
                )
            } else {
                val captureFiles = pickResult.data
                val fileList = mutableListOf<UploadItem>()
                //防止添加重复的文件
                val compareSet = editorComponent.getInputView().getFileItems().map {
                    it.getOriginUrl()
                }.toSet()
                // A Ref holder lets the duplicate flag be handed to commitCaptureImages and read
                // there.
                val isExistRepeat = Ref.BooleanRef()
                for (item in captureFiles) {
                    // Duplicates are matched by exact file path against the existing items' origin
                    // URLs and are skipped entirely.
                    if (compareSet.contains(item.mFilePath)) {
                        isExistRepeat.element = true
                        continue
                    }
                    val file = FileUtils2.getFileSize(item.mFilePath)
                    val isShoot = TextUtils.equals(
                        item.mExtInfo?.get("source") ?: "", "shoot"
                    )
                    // Shot photos are always given "jpg"; picked files use the extension of their
                    // path.
                    val suffix =
                        if (isShoot) "jpg" else FileExtensionUtil.instance.getFileExtension(item.mFilePath)
                    var fileName = FileUtils2.getPathTail(item.mFilePath)
                    // The case-insensitive check means "IMG_01" becomes "IMG_01.jpg", while
                    // "IMG_01.JPG" is left unchanged.
                    if (isShoot && suffix.isNotEmpty() && !fileName.endsWith(
                            ".${suffix}",
                            true
                        )
                    ) {
                        fileName = "${fileName}.${suffix}"
                    }
                    val imageItem = ImageItem2(item.mFilePath, true, file, suffix, fileName)
                    //设置为必须上传
                    imageItem.setMustUpload(true)

                    //不支持的格式不进行上传
                    if (suffix !in chatContext.agentConfig.uploadConfig.image.supportFormat) {
                        imageItem.setErrorState(2)
                    }
                    // This check runs after the format check, so when both apply, state 3 is the
                    // last one set.
                    if (!FileUtils2.isPathExists(item.mFilePath)) {
                        imageItem.setErrorState(3)
                    }
                    fileList.add(imageItem)
                    // 设置拍摄回填状态
                    inputBarModel.inputTracker.reportImageAdd(false, isShoot, getInputBarState())
                }
                // The list is built synchronously, but the commit is launched, so this function
                // returns without waiting for it.
                ScopeHolder.getScope().launch {
                    commitCaptureImages(fileList, hideKeyboard, isExistRepeat)
                }
            }
        }

        else -> {
            ScopeHolder.getScope().launch {
                showCaptureFailed()
            }
        }
    }

}
