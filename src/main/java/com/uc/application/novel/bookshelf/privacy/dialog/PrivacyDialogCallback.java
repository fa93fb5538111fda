/*
 * Single-method callback that reports the outcome of a privacy dialog as a boolean.
 */
package com.uc.application.novel.bookshelf.privacy.dialog;

public interface PrivacyDialogCallback {

    void onResult(boolean result);

}
