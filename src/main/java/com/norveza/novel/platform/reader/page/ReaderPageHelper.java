package com.norveza.novel.platform.reader.page;

import android.view.View;

/**
 * A status page laid over the reader (an error or empty page): the view to show, whether it keeps
 * touches from reaching the reader below, and whether it goes away by itself, in which case the
 * reader's menu may still open over it.
 */
public interface ReaderPageHelper {

    View getView();

    default boolean shouldIntercept() {
        return false;
    }

    default boolean isAutoDismiss() {
        return false;
    }
}
