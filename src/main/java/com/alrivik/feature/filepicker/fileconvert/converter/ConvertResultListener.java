package com.alrivik.feature.filepicker.fileconvert.converter;

import java.util.List;

import com.alrivik.brivanix.cache.CacheEntry2;

/**
 * 转换结果回调接口。
 */
public interface ConvertResultListener {

    /**
     * 转换成功，返回缓存条目列表。
     */
    void onResults(List<CacheEntry2.CacheEntry> entries);

    /**
     * 转换出错。
     *
     * @param errorCode 错误码
     * @param msg       错误描述
     */
    void onError(int errorCode, String msg);

    /**
     * 转换过程中的进度更新。
     *
     * <p>进度值由 PDF、文件上传、Office 三个阶段叠加。</p>
     *
     * @param progress     当前累计进度
     * @param totalProgress 总进度（每类文件占 1000）
     * @param taskName     当前正在处理的任务名
     */
    void onProgress(int progress, int totalProgress, String taskName);
}
