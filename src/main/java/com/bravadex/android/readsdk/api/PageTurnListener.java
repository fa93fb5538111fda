package com.bravadex.android.readsdk.api;

/**
 * Hears page turns: a turn started and a turn ended (taken back when turned is false).
 */
public interface PageTurnListener {

    void onPageTurnStart(boolean forward);

    void onPageTurnEnd(boolean forward, boolean turned);
}
