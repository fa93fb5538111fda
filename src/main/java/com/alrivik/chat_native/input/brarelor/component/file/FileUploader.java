/*
 * Declares one operation that starts uploading a list of UploadItem entries and takes a callback
 * that receives an ImageSug. Each implementation decides how the upload runs.
 */
package com.alrivik.chat_native.input.brarelor.component.file;

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem;
import com.alrivik.aiuploader.fileupload.factory.ImageSug;

import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import app.function.Function1;

public interface FileUploader {

  /**
   * 启动上传
   * @param files 文件列表
   * @param callback 回调
   */
    void uploadFiles(@NotNull List<? extends UploadItem> files, @NotNull Function1<? super ImageSug, Unit> callback);
}
