package com.alrivik.chat_native.contentview.utils;

/**
 * Click helpers of the chat cards.
 */
public final class ClickHelper {

    private ClickHelper() {
    }

    /** The same debounced listener as {@link ViewDimens.BaseClickListener}. */
    public abstract static class BaseClickListener extends ViewDimens.BaseClickListener {
        public BaseClickListener() {
            super();
        }

        public BaseClickListener(long interval) {
            super(interval);
        }
    }
}
