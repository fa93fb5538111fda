/*
 * Turns a base64 result image into a new page for the current preview on a ThreadManager.execute
 * worker, then posts PageUpdateTask to apply it. If there is no preview, no page on it, or the
 * image cannot be decoded, it posts the loading dismissal instead. In those cases resultCallback
 * is never passed on.
 */
package com.alrivik.feature.study.edit.ai;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.ucweb.common.util.thread.ThreadManager;

public class ResultImageTask implements Runnable {

    final PaperAIEditManager owner;
    final String imageBase64;
    /**
     * Reaches UpdateResultCallback through PageUpdateTask.outer.
     */
    final ValueCallback2 resultCallback;

    ResultImageTask(PaperAIEditManager mgr, String base64, ValueCallback2 callback) {
        owner = mgr;
        this.imageBase64 = base64;
        this.resultCallback = callback;
    }

    @Override
    public void run() {
        PaperImagePreviewViewModel<PaperResultPage> paperPageParams = owner.viewModel.getCurrentPreview();
        // The preview is read when the worker runs, so the page replaced is whichever one is
        // current at that moment.
        if (paperPageParams != null && paperPageParams.getPageInfo() != null) {
            PaperImagePreviewViewModel<PaperResultPage> pageParams = paperPageParams;
            PaperResultPage oldPage = pageParams.getPageInfo();
            PaperResultPage newPage = PaperAIEditManager.createResultPageFromImage(owner, pageParams, oldPage, imageBase64);
            if (newPage != null) {
                ThreadManager.post(new PageUpdateTask(this, oldPage, newPage));
            } else {
                owner.postDismissLoadingView();
            }
        } else {
            owner.postDismissLoadingView();
        }
    }
}
