/*
 * Consumer2 error handler that logs a Throwable under the SKThumbLoader tag, together with the
 * captured list position and the full stack trace.
 */
package com.meltabex.homepage.view.main.asset;

import android.util.Log;

import functions.Consumer2;

public final class ThumbnailErrorConsumer implements Consumer2 {
    public final int position;

    public ThumbnailErrorConsumer(int position) {
        this.position = position;
    }

    @Override
    public final void accept(Object o) {
        // The cast assumes a Throwable; the error is only logged, never rethrown.
        Throwable e = (Throwable) o;
        Log.e("SKThumbLoader", "load image error " + position + " " + Log.getStackTraceString(e));
    }
}
