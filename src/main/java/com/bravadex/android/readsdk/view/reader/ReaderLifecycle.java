/*
 * Deprecated lifecycle contract with three callbacks: resume, destroy and clear.
 */
package com.bravadex.android.readsdk.view.reader;

@Deprecated
public interface ReaderLifecycle {

    @Deprecated
    void onResume();

    @Deprecated
    void onDestroy();

    @Deprecated
    void clear();
}
