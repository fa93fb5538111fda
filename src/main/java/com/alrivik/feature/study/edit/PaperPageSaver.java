/*
 * Recovers a stored camera session into result pages and pushes them to the result repository as
 * one widget-list update. setSaveRequest must be called before showFileChooser, because the save
 * reads the stored request. showFileChooser returns true at once and runs saveAsync on a
 * ThreadManager worker. That worker runs doSave and posts its boolean to the callback.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.result.domain.model.update.WidgetListRequest;
import com.ucweb.common.util.thread.ThreadManager;

import camerarecord.CameraRecord.CameraRecordInfo;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class PaperPageSaver extends BaseCyleRioResultStore {

    private CameraRecordInfo saveRequest;

    public PaperPageSaver(@NonNull CyleRioContext cyleRioContext) {
        super(cyleRioContext);
        resultRepository.setPageListener(this);
    }

    public void setSaveRequest(CameraRecordInfo saveRequest) {
        this.saveRequest = saveRequest;
    }

    /**
     * Any exception from doSave is logged and leaves the result false. The finally block makes
     * sure the callback gets exactly one value, posted through ThreadManager.
     */
    public static void saveAsync(PaperPageSaver paperPageSaver, ValueCallback<Boolean> callback) {
        boolean result = false;
        try {
            result = paperPageSaver.doSave(paperPageSaver.saveRequest);
        } catch (Exception e) {
            Logger.logException("", e);
        } finally {
            final boolean r = result;
            ThreadManager.post(2, () -> callback.onReceiveValue(r));
        }

    }

    /**
     * Returns false and dispatches nothing when recovery yields no batch, a null page list, or an
     * empty one. A page with no recognition result, or whose result needs a resource that is null,
     * gets the ad-free or plain default model, chosen by context.isAdFree(). Pages go out in order
     * in one request.
     */
    public boolean doSave(CameraRecordInfo saveInfo) {
        PaperPageBatch pageBatch = PaperRecoveryManager.getInstance().recoverSession(context.getFilterStore(), saveInfo, getResultSource());
        if (pageBatch == null || pageBatch.getPages() == null) {
            return false;
        }
        List<PaperPageItem> pages = pageBatch.getPages();
        if (pages.isEmpty()) {
            return false;
        }
        final ArrayList<PaperResultPage> resultWidgets = new ArrayList<>();
        for (PaperPageItem page : pages) {
            PaperResultPage.PaperPageProxy widget = page.getItem();
            attachTabInfo(widget);
            if ((widget.getRecognitionResult() != null)
                    && (!widget.getRecognitionResult().needsResource()
                    || widget.getRecognitionResult().getResource() != null)) {
                // 有识别结果，且没有加载到默认模型
            } else {// 没识别结果，或者加载到了加载到默认模型
                if (context.isAdFree()) {
                    widget.setModel(FilterModel.adFreeDefault());
                } else {
                    widget.setModel(FilterModel.defaultModel());
                }
            }
            resultWidgets.add(addResult(widget));
        }
        WidgetListRequest request = new WidgetListRequest.Builder().setWidgets(resultWidgets).build();
        resultRepository.dispatchUpdate(request);
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean showFileChooser(@NonNull ValueCallback<Boolean> callback) {
        ThreadManager.execute(() -> saveAsync(PaperPageSaver.this, callback));
        return true;
    }
}
