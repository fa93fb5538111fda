package com.alrivik.chat_native.input.brarelor.component.file;

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem;
import com.alrivik.aiuploader.fileupload.factory.ImageSug;

import java.util.List;

import base.AccountSwitchAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 文件栏 Delegate 契约，定义文件操作的接口
 */
public interface FileDelegateContract extends AccountSwitchAction {
    /**
     * 设置上传监听器
     * @param imageSug ImageSug
     */
    void setUploadListener(@Nullable ImageSug imageSug);

    /**
     * 开始上传
     */

    void startUpload();
    /**
     * 取消上传
     */

    void cancelUpload();
    /**
     * 获取文件上传结果
     */
    @Nullable
    Object getUploadResult();
    /**
     * 设置文件列表
     * @param files 要设置的文件列表
     */
    void setFiles( @NotNull List<? extends UploadItem> files);

    /**
     * 清空文件列表
     */
    void clearFiles();

    /**
     * 获取当前管理的文件列表
     * @return 文件列表
     */

    @NotNull
    List<UploadItem> getFiles();


    /**
     * 设置是否处于上传/加载中状态
     * @param uploading 是否正在上传
     */
    void setUploading(boolean uploading);

    /**
     * 设置文件数量限制
     * @param limit 最大允许文件数
     */
    void setFileLimit(int limit);

}
