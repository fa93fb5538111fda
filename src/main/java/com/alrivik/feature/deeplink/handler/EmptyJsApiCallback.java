/*
 * JS API callback that discards every result; FixFolderDeepLinkHandler passes it to
 * FolderSaveHandler.
 */
package com.alrivik.feature.deeplink.handler;

import com.uc.base.jssdk.JSApiResult;
import jsapi.JsApiCallback;

public final class EmptyJsApiCallback implements JsApiCallback {
    @Override
    public final void onResult(JSApiResult jSApiResult) {
    }
}
