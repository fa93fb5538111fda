/*
 * Static, most-recent-first list of at most three reader views. push adds at the front and, once a
 * fourth view arrives, removes the oldest and calls releaseResources on it. remove takes a view
 * out without releasing it, and null pushes are ignored.
 */
package com.norveza.novel.platform.reader;

import java.util.LinkedList;

public class ReaderViewCache {

    private static final LinkedList<DalmeRiaView> cache = new LinkedList<>();

    public static boolean hasCached() {
        return cache.size() > 0;
    }

    public static void push(DalmeRiaView readerView) {
        if (readerView == null) {
            return;
        }

        cache.addFirst(readerView);
        if ( cache.size() > 3 ) {
            DalmeRiaView view = cache.removeLast(); // remove oldest
            if ( view != null ) {
                view.releaseResources();
            }
        }
    }

    public static void remove(DalmeRiaView readerView) {
        cache.remove(readerView);
    }
}
