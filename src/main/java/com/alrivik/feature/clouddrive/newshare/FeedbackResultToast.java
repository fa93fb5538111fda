/*
 * Runnable that maps a share feedback submission result to a toast message. The result is captured
 * at construction, but the text is chosen only when run executes.
 */
package com.alrivik.feature.clouddrive.newshare;

import com.alrivik.base.kmp.CloudShareHostServiceImpl;
import com.alrivik.ui.toast.ToastManager;

import kotlin.NoWhenBranchMatchedException;

public final class FeedbackResultToast implements Runnable {
    public final CloudShareHostServiceImpl.ShareFeedbackSubmitResult result;

    public FeedbackResultToast(CloudShareHostServiceImpl.ShareFeedbackSubmitResult shareFeedbackSubmitResult) {
        this.result = shareFeedbackSubmitResult;
    }

    @Override
    public final void run() {
        ToastManager toastManager;
        String str;
        CloudShareHostServiceImpl.ShareFeedbackSubmitResult shareFeedbackSubmitResult = this.result;
        toastManager = ToastManager.getInstance();
        // Each of the three enum values has its own message. Any other value reaches default and
        // throws instead of showing a toast. A null result makes the enum switch throw
        // NullPointerException.
        switch (shareFeedbackSubmitResult) {
            case SUCCESS:
                str = "提交成功，工作人员会尽快处理";
                break;
            case NETWORK_FAILED:
                str = "网络异常，请重试";
                break;
            case FAILED:
                str = "反馈提交失败";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        toastManager.showToast(str, 0);
    }
}
