/*
 * Declares the events that EditListenerRegistry both receives and passes on: changed data, update
 * requests whose result comes back through the given callback, and cancellation. These are added
 * to whatever PaperPageListener declares.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.PageUpdateResult;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;

public interface PageUpdateListener extends PaperPageListener {
    /**
     * 数据处理结果有更新时回调
     */
    void onDataChanged(PageUpdateResult data);

    /**
     * 发起一个需要等待结果的更新请求，结果通过 callback 返回
     */
    void onUpdateRequested(@NonNull EditUpdateRequest updateRequest, @NonNull EditRequestCallback.CallbackResult callback);

    /**
     * 之前的流程被中断时回调
     */
    void onCancelled();
}
