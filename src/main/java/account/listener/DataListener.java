/*
 * Callback a view receives with a loaded ContentResult for a book id.
 */
package account.listener;

import locator.BaseView;

import novel.ContentResult;

public interface DataListener extends BaseView {
    void onDataLoaded(String bookId, ContentResult result);
}
