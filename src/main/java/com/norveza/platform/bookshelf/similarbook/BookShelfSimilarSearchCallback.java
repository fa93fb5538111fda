/*
 * Single-method callback, implemented by the similar-book page, that starts a search for text.
 */
package com.norveza.platform.bookshelf.similarbook;

import locator.BaseCallback;

public interface BookShelfSimilarSearchCallback extends BaseCallback {

    void onSearch(String author);
}
