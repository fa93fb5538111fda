package com.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ucweb.login.LoginPlatform;

import wechatlogin.WeChatCallback;
import wechatlogin.WeChatCallbackHolder;

/**
 * The screen WeChat starts with its answer to a request of the app. The answer goes to the
 * callback in {@link WeChatCallbackHolder}; subclasses may act on the intent in
 * {@link #onHandleIntent}. The screen only relays, so it finishes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = LoginPlatform.WEIXIN.getAppId();
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.registerApp(appId);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        try {
            if (api != null) {
                api.handleIntent(intent, this);
            }
        } catch (Exception ignored) {
            // A malformed intent from outside carries no answer to relay.
        }
        onHandleIntent(intent);
        finish();
    }

    /** Called with each intent after WeChat's answer in it was relayed. */
    public void onHandleIntent(Intent intent) {
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatCallback callback = WeChatCallbackHolder.callback;
        if (callback != null) {
            callback.onResp(resp);
        }
    }
}
