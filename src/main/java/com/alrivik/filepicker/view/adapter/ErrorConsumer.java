/*
 * Error callback for the thumbnail subscriptions; it hands each error to
 * BaseImageItemView.logLoadError.
 */
package com.alrivik.filepicker.view.adapter;

import functions.Consumer2;

public final class ErrorConsumer implements Consumer2 {

    @Override
    public final void accept(Object error) {
        BaseImageItemView.logLoadError((Throwable) error);
    }
}
