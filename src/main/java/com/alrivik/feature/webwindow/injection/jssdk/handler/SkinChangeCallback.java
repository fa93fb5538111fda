/*
 * When the skin configuration callback fires, shows the community mute dialog if needed, using a
 * skin context built for the community skin scene, and then replies OK with empty data.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.base.jssdk.JSApiResult;

import appcontext.AppContextHolder;
import app.community.skin.CommunitySkinScene;
import jsapi.JsApiCallback;
import skinconfig.ConfigCallback;

public final class SkinChangeCallback implements ConfigCallback {

    public final JsApiCallback callback;

    public SkinChangeCallback(JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    @Override // skinconfig.ConfigCallback
    public final void onConfigured(boolean z, boolean z2) {
        // Both boolean flags are ignored, and the dialog step always runs before the reply.
        CommunityUtils.showMuteDialogIfNeeded(SkinHelper.createSkinContext(AppContextHolder.getContext(), CommunitySkinScene.skinProvider));
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
