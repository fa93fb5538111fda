package com.alrivik.chat_native.input.brarelor.component.file;

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem;
import com.alrivik.aiuploader.fileupload.factory.ImageSug;

import java.util.List;

import kotlin.Unit;

import base.AssetBatchRunnable;

import org.jetbrains.annotations.NotNull;

import app.function.Function1;

/**
 * Gate in front of uploads. canAddFiles, filterFiles and isFileAllowed decide what may be queued.
 * tryUpload returns false when no upload was started, so callers check that result.
 */
public interface ClickThrottle extends AssetBatchRunnable {

    /**
     * 是否可以添加更多文件
     * @param newFiles 新添加的文件列表
     * @return true表示可以添加
     */
    boolean canAddFiles(@NotNull List<? extends UploadItem> newFiles);
    
    /**
     * 尝试启动上传
     * @param files 要上传的文件列表
     * @param callback 回调
     * @return true表示成功启动上传
     */
    boolean tryUpload(@NotNull List<? extends UploadItem> files, @NotNull Function1<? super ImageSug, Unit> callback);

    /**
     * 过滤文件列表
     * @param files 原始文件列表
     * @return 过滤后的文件列表
     */
    @NotNull
    List<UploadItem> filterFiles(@NotNull List<? extends UploadItem> files);
    
    /**
     * 检查文件是否允许上传
     * @param file 要检查的文件
     * @return true表示允许上传
     */
    boolean isFileAllowed(@NotNull UploadItem file);

    /**
     * 检查文件上传是否正在进行中
     * @param file 要检查的文件
     * @return true表示文件正在上传中
     */
    boolean isFileUploading(@NotNull UploadItem file);

    /** True when the throttle takes over the upload of these files (the bar then starts none). */
    boolean interceptUpload(@NotNull List<? extends UploadItem> files);

    /** True when the throttle takes over the retry of this file. */
    boolean interceptRetry(@NotNull UploadItem file);

    /** True when the throttle takes over the removal of this file. */
    boolean interceptRemove(@NotNull UploadItem file);

    /** True when the throttle fetches the suggestions of these files and hands them to the callback. */
    boolean interceptSug(@NotNull List<? extends UploadItem> files, @NotNull Function1<? super ImageSug, Unit> callback);
}
