/*
 * Callback contract that reports a change in a book's topic status, given the book id and an int
 * status.
 */
package topic.view;

import locator.BaseCallback;

public interface TopicCallback extends BaseCallback {
    void onTopicStatusChanged(String bookId, int status);
}
