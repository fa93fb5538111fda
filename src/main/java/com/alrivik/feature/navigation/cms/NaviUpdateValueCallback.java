/*
 * Casts each value received from the Android ValueCallback to Integer and passes it to
 * CmsNavigationUpdateController.handleUpdateResult.
 */
package com.alrivik.feature.navigation.cms;

import android.webkit.ValueCallback;

public final class NaviUpdateValueCallback implements ValueCallback {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        CmsNavigationUpdateController.handleUpdateResult((Integer) obj);
    }
}
