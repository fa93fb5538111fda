/*
 * Shelf result callback that ignores every completion, whatever the success flag and bundle.
 */
package app.comics;

import android.os.Bundle;

import app.comics.shelf.ShelfResultCallback;

/**
 * 空回调，不处理结果
 */
public final class NoopCallback implements ShelfResultCallback {
    @Override
    public final void onComplete(boolean success, Bundle result) {
    }
}
