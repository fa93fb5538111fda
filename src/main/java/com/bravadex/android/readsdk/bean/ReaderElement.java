package com.bravadex.android.readsdk.bean;

import android.graphics.Rect;

/**
 * An element of a page's content that can be clicked (a paragraph, an image, a link).
 */
public class ReaderElement {

    /** A click on an element: the element's content and its bounds on the page. */
    public static class ClickData {
        private final String content;
        private final Rect bounds;

        public ClickData(String content, Rect bounds) {
            this.content = content;
            this.bounds = bounds != null ? bounds : new Rect();
        }

        public String getContent() {
            return content;
        }

        public Rect getBounds() {
            return bounds;
        }
    }
}
