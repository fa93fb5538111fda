/*
 * Operation action for the book circle feed; the action name and key are passed to OperationAction
 * unchanged.
 */
package app.bookshelf3;

import operation.OperationAction;

import feed.BookCircleFeed;

/**
 * 书友圈流请求
 */
class BookCircleFeedRequest extends OperationAction<BookCircleFeed> {

    public BookCircleFeedRequest(String action, String key) {
        super(action, key);
    }
}
