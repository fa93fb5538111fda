/*
 * Keeps one process-wide CommentListener in a static field; setListener replaces any earlier
 * listener, and getListener returns null until one is set.
 */
package com.norveza.novel.platform.reader.business.paragraph.comment;

public class CommentListenerHolder {

    private static CommentListener listener;

    public static CommentListener getListener() {
        return listener;
    }

    public static void setListener(CommentListener listener) {
        CommentListenerHolder.listener = listener;
    }
}
