/*
 * Takes a Boolean result and ignores it, for calls that need a callback but do not act on the
 * outcome.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

class BookmarkNoOpCallback implements ValueCallback<Boolean> {
    final JSApiBookmarkHandler this$0;

    BookmarkNoOpCallback(JSApiBookmarkHandler jSApiBookmarkHandler) {
        this.this$0 = jSApiBookmarkHandler;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(Boolean bool) {
    }
}
