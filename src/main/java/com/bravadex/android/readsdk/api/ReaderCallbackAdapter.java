package com.bravadex.android.readsdk.api;

/**
 * A reader callback to extend when only a few hooks are needed; every hook does nothing.
 */
public class ReaderCallbackAdapter extends ReaderCallback {
}
