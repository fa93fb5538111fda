/*
 * Starts a login from a deep link when the user is not logged in. The URL-encoded JSON extra names
 * a login type: five known types go to the third-party login helper, and any other value opens the
 * personal login window with a style, subtitle and entry taken from the JSON. Failures are
 * swallowed and a match is always reported.
 */
package com.alrivik.feature.deeplink.handler;

import android.app.Activity;
import android.text.TextUtils;

import appcontext.AppContextHolder;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.request.AdRequestParams;
import app.request.RequestMatcher;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThirdPartyLoginHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        try {
            String params = adRequestParams.getExtra();
            params = URLDecoder.decode(params, "UTF-8");
            JSONObject jsonObject = new JSONObject(params);
            loginByThirdParty(jsonObject);
        } catch (Exception e) {
            // do nothing
        }
        return true;
    }

    private void loginByThirdParty(JSONObject param) {
        // Nothing happens for a user who is already logged in.
        if (!AccountManager.getInstance().isLoggedIn()) {
            // The cast needs the held context to be an Activity; otherwise the exception is caught
            // in matches.
            Activity activity = ((Activity) AppContextHolder.getContext());
            String loginWay = param.optString("loginType");
            if ("wechat".equals(loginWay)) {
                ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.WECHAT, null);
            } else if ("sina".equals(loginWay)) {
                ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.WEIBO, null);
            } else if ("qq".equals(loginWay)) {
                ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.QQ, null);
            } else if ("taobao".equals(loginWay)) {
                ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.TAOBAO, null);
            } else if ("alipay".equals(loginWay)) {
                ThirdPartyLoginHelper.loginWithThirdParty(activity, ILoginWays.LoginType.ALIPAY, null);
            } else {
                List<Object> args = new ArrayList<>();
                args.add(Boolean.FALSE);

                AccountDefine.Style style = AccountDefine.Style.POPUP;
                String viewType = param.optString("viewType");
                String subTitle = "1";
                // viewType "1" gives the default style with subtitle "1"; any other value,
                // including a missing one, gives the popup style with subtitle "2".
                if (TextUtils.equals(viewType, "1")) {
                    style = AccountDefine.Style.DEFAULT;
                } else {
                    subTitle = "2";
                }

                String loginEntry = param.optString("loginEntry");
                // A missing loginEntry falls back to "others" for both the login source and the
                // bind source.
                if (TextUtils.isEmpty(loginEntry)) {
                    loginEntry = "others";
                }
                AccountDefine def = new AccountDefine(style, AccountDefine.CallMethod.DEEPLINK,
                        new AccountDefine.LoginSource(loginEntry),
                        new AccountDefine.BindSource(loginEntry));
                // The arguments are added in this order: false, then the account definition, then
                // the subtitle.
                args.add(def);
                args.add(subTitle);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, args);
            }
        }
    }

}
