package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiCallback;
import message.MessageBus;

import org.json.JSONObject;

/**
 * Runs "wallpaper.setAbility" on the main thread: "isEnable" (the key getAbility answers with)
 * turns the wallpaper on or off through the wallpaper controller, then the page gets OK.
 */
final class SetAbilityTask implements Runnable {
    private final WallpaperJsApiHandler handler;
    private final JSONObject param;
    private final JsApiCallback callback;

    SetAbilityTask(WallpaperJsApiHandler handler, JSONObject param, JsApiCallback callback) {
        this.handler = handler;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (param == null) {
            return;
        }
        boolean enable = param.optBoolean("isEnable", false);
        MessageBus.getInstance().sendMessage(enable ? MessageDef.ENABLE_WALLPAPER : MessageDef.DISABLE_WALLPAPER);
        if (callback != null) {
            callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
    }
}
