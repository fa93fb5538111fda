/*
 * Result of a message-window query with final fields: a list of messages plus flags for query
 * success, whether the target was found, and whether older or newer messages remain outside the
 * window.
 */
package com.elmeza.group.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MessageWindowData {
    private final List<MessageData> messageList;

    private final boolean querySucceeded;
    private final boolean targetFound;
    private final boolean hasMoreOlder;
    private final boolean hasMoreNewer;

    /**
     * Arguments come in the order success, target found, list, older, newer, which differs from
     * the field order.
     */
    public MessageWindowData(
            boolean querySucceeded,
            boolean targetFound,
            List<MessageData> list,
            boolean hasMoreOlder,
            boolean hasMoreNewer
    ) {
        this.querySucceeded = querySucceeded;
        this.targetFound = targetFound;
        // A null list is replaced by an empty one, so getMessageList never returns null; a
        // non-null list is kept as the same object, not copied.
        this.messageList = list == null ? new ArrayList<>() : list;
        this.hasMoreOlder = hasMoreOlder;
        this.hasMoreNewer = hasMoreNewer;
    }

    public List<MessageData> getMessageList() {
        return messageList;
    }

    public boolean hasMoreNewer() {
        return hasMoreNewer;
    }

    public boolean hasMoreOlder() {
        return hasMoreOlder;
    }

    public boolean isQuerySucceeded() {
        return querySucceeded;
    }

    public boolean isTargetFound() {
        return targetFound;
    }
}
