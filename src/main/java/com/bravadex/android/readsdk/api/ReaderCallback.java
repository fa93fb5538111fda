package com.bravadex.android.readsdk.api;

/**
 * A reader callback to extend: every hook of {@link ReaderController} does nothing unless
 * overridden. Register one with {@link Reader#registerCallback}.
 */
public abstract class ReaderCallback implements ReaderController {
}
