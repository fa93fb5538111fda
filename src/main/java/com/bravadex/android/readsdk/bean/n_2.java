package com.bravadex.android.readsdk.bean;

/**
 * A laid-out page under the short name some callers use; d() gives its index, by which pages are
 * ordered.
 */
public class n_2 extends PageContent {

    public int d() {
        return getIndex();
    }
}
