/*
 * Callback for one OCR result within a batch. Each result updates a failure counter held in a
 * one-element array owned by the caller. When the count reaches the total, a toast is shown with a
 * message chosen by OCR type, and the loading dialog can be closed on the UI thread.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class DocOcrCallback implements com.alrivik.feature.study.main.dococr.DocOcrCallback {

    public final ImageJsApiHandler handler;

    /**
     * One-element array, so callbacks built with the same array share and mutate one counter.
     */
    public final int[] failCount;

    public final int total;

    public final String type;

    public final boolean dismissLoading;

    public final com.alrivik.feature.clouddrive.share.LoadingDialog loadingDialog;

    public DocOcrCallback(ImageJsApiHandler handler, int[] failCount, int total, String type, boolean dismissLoading, com.alrivik.feature.clouddrive.share.LoadingDialog loadingDialog) {
        this.handler = handler;
        this.failCount = failCount;
        this.total = total;
        this.type = type;
        this.dismissLoading = dismissLoading;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public final void onResult(boolean success, String str) {
        // count failures; once every request has failed, show a toast for the OCR type
        int[] failCount = this.failCount;
        // Example: with total 3, three failed results raise the count to 1, 2 and 3, and the toast
        // fires on the third. If only three results arrive and one succeeds, the count stops at 2
        // and no toast appears.
        failCount[0] = (!success ? 1 : 0) + failCount[0];
        if (failCount[0] == this.total) {
            // The types "pictureword" and "word" each select their own string; any other type,
            // null included, takes the third.
            ToastManager.getInstance().showToast(TextUtils.equals(this.type, "pictureword") ? ResourceUtil.getString(R.string.JsApiImageEdgeDetector_115efc85) : TextUtils.equals(this.type, "word") ? ResourceUtil.getString(R.string.JsApiImageEdgeDetector_1fee347b) : ResourceUtil.getString(R.string.JsApiImageEdgeDetector_e12b629f), 1);
        }
        // When the flag is set, every result of this callback posts a dismiss, not only the last
        // one.
        if (this.dismissLoading) {
            com.alrivik.feature.clouddrive.share.LoadingDialog loadingDialog = this.loadingDialog;
            ThreadManager.post(ThreadManager.THREAD_UI, loadingDialog::dismiss);
        }
    }
}
