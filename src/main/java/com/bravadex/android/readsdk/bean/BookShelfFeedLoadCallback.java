package com.bravadex.android.readsdk.bean;

/**
 * A page event listener of the bookshelf feed, which loads its feed when pages show.
 */
public interface BookShelfFeedLoadCallback extends PageEventListener {
}
