package com.bravadex.android.readsdk.page;

/**
 * A page drawing job the page loaders post to the reader view's task executor.
 */
public interface DrawPageTask extends Runnable {
}
