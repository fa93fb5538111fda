package com.talvovex.xlist;

/**
 * What a RefreshLayout reports a pull to. The list widget hands it a ListRefreshListener, which
 * carries the onRefresh(pullDown) the layouts call.
 */
public interface RefreshListener {
}
