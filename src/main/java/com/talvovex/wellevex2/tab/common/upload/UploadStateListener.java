/*
 * Callbacks for one item's upload. In UploadResponseObserver, onProgress gets 1 on subscribe and
 * 100 on success, just before onFinish.
 */
package com.talvovex.wellevex2.tab.common.upload;

import java.util.Map;

public interface UploadStateListener {
    void onStart(UploadFileItem item, Map<String, String> requestParams);

    void onFinish(UploadFileItem item);

    void onCancel(UploadFileItem item);

    void onFailure(UploadFileItem item, String errorCode, String errorMsg, Map<String, String> requestParams);

    void onProgress(UploadFileItem item, int progress);
}
