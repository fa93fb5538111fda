package com.bravadex.android.readsdk.bean;

/**
 * Listener bound to the layout of one chapter (ReadController.setPageChangeListener): it names
 * the chapter it listens to, and that chapter's page data is refreshed when it is bound.
 */
public interface SelectionListener {

    /** The index of the chapter this listener is bound to. */
    int getChapterIndex();
}
