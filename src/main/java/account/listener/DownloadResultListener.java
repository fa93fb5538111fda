/*
 * Callback a view receives with a book download's file path, error code and error message.
 */
package account.listener;

import locator.BaseView;

public interface DownloadResultListener extends BaseView {
    void onDownloadResult(String bookId, String filePath, int errorCode, String errorMessage);
}
