/*
 * Saves an edited bitmap as a timestamped image file in app-private storage, writes a comment into
 * that file through the watermark utility, then queues it with the shared cloud-drive upload
 * manager. The upload carries a JSON meta naming the target folder and parent fid. A per-file
 * listener is registered before the upload starts so that it sees this file's events and reports
 * them back through the caller's callbacks. A separate helper asks for the login window by message
 * and passes it a runnable to run after login.
 */
package com.brarelor

import android.content.Context
import android.graphics.Bitmap
import com.brarelor.utils.BrareLorWaterMarkUtils
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst
import com.alrivik.feature.clouddrive.upload.UploadManager
import com.ucweb.common.util.msg.MessageDef
import appcontext.AppContextHolder
import messaging.MessageBus
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object BrareLorImageUploader {

    fun saveAndUpload(
        cloudDriveFid: String,
        finalBitmap: Bitmap?,
        format: String,
        commentValue: String,
        onStart: () -> Unit,
        onSuccess: Function1<in FileUploadRecord, Unit>,
        onFail: () -> Unit
    ) {
        // A null bitmap fails at once, so onStart is never called on this path.
        if (finalBitmap == null) {
            onFail()
            return
        }

        // 保存图片到本地 (App内部私有目录)
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        // Names have one-second resolution, so a numeric suffix is added when a file with the
        // same name already exists.
        val dateStr = dateFormat.format(Date())
        var fileName = "AI修图_${dateStr}.${format}"
        var nameIndex = 1
        // Tries the base name first, then _1, _2 and so on until no file exists: if the base name
        // and _1 are both taken, the file gets the _2 suffix.
        while (AppContextHolder.getAppContext().getFileStreamPath(fileName).exists()) {
            fileName = "AI修图_${dateStr}_${nameIndex}.${format}"
            nameIndex++
        }

        // JPG 按 JPEG 压缩，其余格式按 PNG 压缩
        val imageFormat = if (format.uppercase(Locale.ROOT) == "JPG") Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG

        // Any exception while opening or compressing becomes a null path, which the check below
        // turns into onFail; compression uses quality 100.
        val absolutePath = try {
            val context = AppContextHolder.getAppContext()
            context.openFileOutput(fileName, Context.MODE_PRIVATE).use { outputStream ->
                finalBitmap.compress(imageFormat, 100, outputStream)
            }
            // 获取完整路径
            context.getFileStreamPath(fileName).absolutePath
        } catch (e: Exception) {
            null
        }

        if (absolutePath.isNullOrEmpty()) {
            onFail()
            return
        }
        // The comment is written into the saved file before onStart and before the file is queued
        // for upload.
        BrareLorWaterMarkUtils.writeCommentToFile(absolutePath, commentValue)

        // 启动上传
        onStart()
        // 调用上传服务上传这张图片
        // 准备上传文件列表
        val uploadFiles = ArrayList<File>()
        uploadFiles.add(File(absolutePath))

        // 准备 Extra Meta (上传参数)
        val mediaType = "AI生图"
        val folderName = "星云上传文件"
        // Resolves to "/星云上传文件/AI生图".
        val fullPath = "/$folderName/$mediaType"

        val parentFid = cloudDriveFid

        val metaJson = JSONObject()
        // Errors from put are swallowed, so the upload still goes ahead with whatever fields were
        // set.
        try {
            metaJson.put("dir_name", fullPath)
            metaJson.put("relat_fid", parentFid)
        } catch (e: Exception) {
        }
        // One meta object for the single file in uploadFiles.
        val uploadExtraMeta = listOf(metaJson)

        // 注册监听器
        val listener = BrareLorUploadListener(filePath = absolutePath, onFail = onFail, onSuccess = onSuccess)
        // The manager is shared, so the listener must be added before uploading; it matches events
        // by absolutePath and removes itself after reporting.
        UploadManager.getInstance().addListener(listener)

        // 调用上传
        val uploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_AI_STUDIO.key.toInt()
        UploadManager.getInstance().uploadFilesWithMeta(uploadFiles, uploadExtraMeta, uploadMode)
    }

    // 登录
    fun requireLogin(runAfterLogin: Runnable) {
        // Positional message payload: a false flag, the login style and source descriptor, the
        // string "2", and the runnable to call after login, in that order.
        val content = ArrayList<Any>()
        content.add(false)
        content.add(AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
            AccountDefine.Style.DEFAULT,
            AccountDefine.CallMethod.MSG,
            AccountDefine.LoginSource.AI_EDITOR,
            AccountDefine.BindSource.AI_EDITOR
        ))
        content.add("2")
        content.add(runAfterLogin)
        // 使用 MSG_SHOW_PERSONAL_LOGIN_WINDOW 消息启动登录
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, content)
    }
}
