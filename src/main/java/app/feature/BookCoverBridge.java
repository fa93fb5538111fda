/*
 * Implements CoverUploader by sending the cover request to BookCoverGovernanceApi.uploadCover and
 * translating that API's callback into the caller's CloudSyncCallback. Each method, including the
 * two inside the anonymous callback, first checks its own static ISurgeon field. When
 * InstrumentAPI.support accepts the method's key, surgeon$dispatch receives this plus the
 * arguments, and the local body is skipped. The caller hears of success only through the web book
 * list of the response.
 */
package app.feature;

import android.util.Log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.cloudsync.CloudSyncCallback;
import com.uc.application.novel.cloudsync.WebBookCoverRequestBody;
import com.alrivik.feature.novel.net.bookcoer.WebBookCoverGovernanceResp;

import app.auth.CoverUploader;
import bookcover.BookCoverGovernanceApi;
import bookcover.BookCoverGovernanceCallback;

public class BookCoverBridge implements CoverUploader {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void uploadCover(WebBookCoverRequestBody bookHistoryRaw, CloudSyncCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, bookHistoryRaw, callback});
            return;
        }
        BookCoverGovernanceApi.uploadCover(bookHistoryRaw, new BookCoverGovernanceCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            protected void onSuccess(WebBookCoverGovernanceResp result) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "1")) {
                    surgeon1.surgeon$dispatch("1", new Object[]{this, result});
                    return;
                }
                // A null response or a null web book list produces no callback at all, so the
                // caller receives neither success nor error in that case.
                if (result != null && result.getWebBookList() != null) {
                    if (callback != null) {
                        callback.onSuccess(result.getWebBookList());
                    }
                }
            }

            @Override
            protected void onError(int errCode, String errMsg) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "2")) {
                    surgeon1.surgeon$dispatch("2", new Object[]{this, errCode, errMsg});
                    return;
                }
                // The error message is logged under the BookCoverGovernance tag before forwarding,
                // even when callback is null.
                Log.e("BookCoverGovernance", errMsg);
                if (callback != null) {
                    callback.onError(errCode, errMsg);
                }
            }
        });
    }
}
