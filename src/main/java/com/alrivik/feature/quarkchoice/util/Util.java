package com.alrivik.feature.quarkchoice.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger2;

import java.net.URLEncoder;

import org.json.JSONObject;

import account.AccountItemBean;

import messaging.MessageBus;

import urlsign.UrlSigner;

public class Util {
    public static String buildQuarkUrl(String str) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("accountid", str);
            URLEncoder.encode(jSONObject.toString(), "UTF-8");
        } catch (Exception e) {
        }
        return "http://www.navi.example/?";
    }

    public static void sendWeexFollowMessage(String str, boolean z) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("post_type", "WEEX");
            jSONObject.put("accountid", str);
            jSONObject.put("isfollow", String.valueOf(z));
            Bundle bundle = new Bundle();
            MessageBus.getInstance().sendMessage(MessageDef.MSG_EMIT_WEEX_MESSAGE, 0, 0, bundle);
        } catch (Exception e) {
            Logger2.logException();
        }
    }

    public static String buildApiUrl(String str) {
        String j = CDParamsService.getInstance().getParamConfig("quark_choice_api", "https://feed.example/choiceapi/api/v1");
        ReleaseConfig.isDevRelease();
        return UrlSigner.sign((j + str + "?") + "", false, false);
    }

    public static boolean isSameItem(AccountItemBean accountItemBean, AccountItemBean accountItemBean2) {
        if (accountItemBean == null || accountItemBean2 == null
                || !TextUtils.equals(accountItemBean.getAccountId(), accountItemBean2.getAccountId())) {
            return false;
        }
        return true;
    }

    public static void addNavigationWidget(AccountItemBean accountItemBean) {
        if (TextUtils.isEmpty(accountItemBean.getIconUrl())) {
            return;
        }
        String title = accountItemBean.getTitle();
        ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean bool) {
                if (bool.booleanValue()) {
                    AccountItemBean bean = accountItemBean;
                    if (!bean.isAddedToNavi()) {
                        bean.setAddedToNavi(true);
                        return;
                    }
                    return;
                }
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.quark_read_add_navi_failed), 0);
            }
        };
        String buildQuarkUrl = buildQuarkUrl(accountItemBean.getAccountId());
        String iconUrl = accountItemBean.getIconUrl();
        MessageBus messageBus = MessageBus.getInstance();
        Object[] objArr = {title, buildQuarkUrl, iconUrl, callback};
        messageBus.sendMessage(MessageDef.MSG_ADD_NAVIGATION_WIDGET, 0, 0, objArr);
    }
}
