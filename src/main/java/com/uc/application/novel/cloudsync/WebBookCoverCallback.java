/*
 * Receives the outcome of a web-book cover request: matched books on success, or an error status
 * and message.
 */
package com.uc.application.novel.cloudsync;

import java.util.List;

public interface WebBookCoverCallback {
    void onSuccess(List<WebBookCoverRequestBody.WebBook> books);

    void onError(int status, String message);
}
