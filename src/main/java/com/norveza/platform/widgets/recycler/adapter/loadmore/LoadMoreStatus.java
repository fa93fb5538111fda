package com.norveza.platform.widgets.recycler.adapter.loadmore;

/**
 * State of the load-more footer: idle after a page arrived, loading, failed, or at the end of the
 * list.
 */
public enum LoadMoreStatus {
    Complete,
    Loading,
    Fail,
    End
}
