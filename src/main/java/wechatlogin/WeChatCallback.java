package wechatlogin;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Told WeChat's answer to the authorization in flight, as the WeChat entry activity receives it. */
public interface WeChatCallback {
    void onResp(BaseResp baseResp);
}
