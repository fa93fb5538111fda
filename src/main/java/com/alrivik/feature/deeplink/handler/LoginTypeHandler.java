/*
 * Starts a login from a deep link whose URL-decoded data is JSON naming a login type. For a
 * logged-out user, wechat, sina, qq, taobao and alipay each start that login on the current
 * activity. Any other or missing type shows the personal login window, with its style, entry and
 * view type taken from the JSON. A logged-in user gets nothing, and the link is always reported as
 * handled.
 */
package com.alrivik.feature.deeplink.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.personal.login.InputMethodUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

public class LoginTypeHandler implements DeepLinkHandler {

    private void showLoginByType(JSONObject jsonObject) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            // The current context is cast to Activity, so this runs on the expectation that an
            // activity is current.
            Activity activity = (Activity) appcontext.AppContextHolder.getCurrentContext();
            // A missing loginType gives an empty string and falls through to the login window
            // branch.
            String loginType = jsonObject.optString("loginType");
            if ("wechat".equals(loginType)) {
                InputMethodUtil.startLogin(activity, ILoginWays.LoginType.WECHAT, null);
            } else if ("sina".equals(loginType)) {
                InputMethodUtil.startLogin(activity, ILoginWays.LoginType.WEIBO, null);
            } else if ("qq".equals(loginType)) {
                InputMethodUtil.startLogin(activity, ILoginWays.LoginType.QQ, null);
            } else if ("taobao".equals(loginType)) {
                InputMethodUtil.startLogin(activity, ILoginWays.LoginType.TAOBAO, null);
            } else if ("alipay".equals(loginType)) {
                InputMethodUtil.startLogin(activity, ILoginWays.LoginType.ALIPAY, null);
            } else {
                //默认弹登录窗口
                List<Object> argList = new ArrayList<>();
                // The message argument order is fixed: a false flag, then the AccountDefine, then
                // the view type string.
                argList.add(false);
                // For example, viewType "1" gives DEFAULT style and loginViewType "1"; any other
                // value gives POPUP and "2".
                AccountDefine.Style mStyle = AccountDefine.Style.POPUP;
                String viewType = jsonObject.optString("viewType");
                if (TextUtils.equals(viewType, "1")) {
                    mStyle = AccountDefine.Style.DEFAULT;
                }
                String entry = jsonObject.optString("loginEntry");
                // An empty or missing loginEntry falls back to others, used for both entry and
                // source info.
                if (TextUtils.isEmpty(entry)) {
                    entry = "others";
                }
                AccountDefine.EntryInfo entryInfo = new AccountDefine.EntryInfo(entry);
                AccountDefine.SourceInfo sourceInfo = new AccountDefine.SourceInfo(entry);
                argList.add(new AccountDefine(mStyle, AccountDefine.CallMethod.DEEPLINK, entryInfo, sourceInfo));
                String loginViewType = "1";
                if (mStyle == AccountDefine.Style.POPUP) {
                    loginViewType = "2";
                }
                argList.add(loginViewType);
                messaging.MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, argList);
            }
        }
    }

    @Override
    public boolean handle(DeepLink deepLink) {
        try {
            // Null data, a bad encoding or invalid JSON throws and is caught, so nothing is shown
            // but the link still counts as handled.
            String params = URLDecoder.decode(deepLink.getData(), "UTF-8");
            JSONObject jsonObject = new JSONObject(params);
            showLoginByType(jsonObject);
        } catch (Exception e) {
        }
        return true;
    }
}
