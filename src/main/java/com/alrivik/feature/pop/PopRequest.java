/*
 * Describes one popup: its view type, content, queue priority, tag and auto-dismiss delay.
 */
package com.alrivik.feature.pop;

import popcontent.PopContent;

public class PopRequest {
    public enum ViewType {
        DOC_CONVERSION_TOAST,
    }

    public enum ShowTiming {
        HOMEPAGE, ANYWHERE
    }

    public int priority = 1000;
    /**
     * Request的tag，用来从队列中移除Request
     */
    public String tag;
    public PopContent content;
    public ViewType viewType;
    /**
     * A negative delay means the popup is never auto-dismissed; PopViewHost arms its timer only
     * for values of zero or more.
     */
    public int delayMs = -1;
}
