/*
 * Forwards a web book cover request to BookCoverService.requestGovernance and adapts the
 * listener's answer to the caller's WebBookCoverCallback. Success passes on only the web book
 * list, and failure passes on the error code and message.
 */
package app.novel.bridge;

import android.util.Log;

import auth.sms.CoverSyncer;
import bookcover.BookCoverListener;
import bookcover.BookCoverService;
import com.uc.application.novel.cloudsync.WebBookCoverCallback;
import com.uc.application.novel.cloudsync.WebBookCoverRequestBody;
import com.alrivik.feature.novel.net.bookcoer.WebBookCoverGovernanceResp;

/**
 * 书籍封面桥接类，用于请求网页书籍封面治理结果。
 */
public class BookCoverBridge implements CoverSyncer {
    /**
     * 请求网页书籍封面治理结果的方法。
     *
     * @param requestBody 封面请求体，包含请求所需的数据
     * @param callback    回调接口，用于处理请求成功或失败的结果
     */
    @Override
    public void uploadCover(WebBookCoverRequestBody requestBody, WebBookCoverCallback callback) {
        // 发起封面治理请求
        BookCoverService.requestGovernance(requestBody, new BookCoverListener() {
            // Only a non-null response that carries a non-null web book list reaches the callback.
            // Any other response reports neither success nor error, so the caller hears nothing
            // back.
            @Override
            protected void onSuccess(WebBookCoverGovernanceResp webBookCoverModelResp) {
                // 请求成功的回调处理
                if (webBookCoverModelResp != null && webBookCoverModelResp.getWebBookList() != null) {
                    // 如果外部回调不为空，则调用其 onSuccess 方法
                    if (callback != null) {
                        callback.onSuccess(webBookCoverModelResp.getWebBookList());
                    }
                }
            }

            // Every failure is logged under the BookCoverGovernance tag before it is passed on.
            // With a null callback, the request runs without anyone being told the result.
            @Override
            protected void onFailure(int errorCode, String errorMsg) {
                // 请求失败的回调处理
                Log.e("BookCoverGovernance", errorMsg);
                // 如果外部回调不为空，则调用其 onError 方法
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }
}
