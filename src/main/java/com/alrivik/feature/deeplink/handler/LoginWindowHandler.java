/*
 * Shows a popup login window to logged-out users and a mobile binding window to logged-in ones,
 * both tagged with the link's entry as entry and source info. The link data, when present, is
 * URL-decoded JSON; absent data gives an empty object, and the link is always reported as handled.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.msg.MessageDef;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;

public class LoginWindowHandler implements DeepLinkHandler {

    private void showLoginWindow(JSONObject jsonObject) {
        //判断入口参数
        String entry = jsonObject.optString("entry");
        // A missing or empty entry falls back to others.
        if (TextUtils.isEmpty(entry)) {
            entry = "others";
        }
        AccountDefine.EntryInfo entryInfo = new AccountDefine.EntryInfo(entry);
        AccountDefine.SourceInfo sourceInfo = new AccountDefine.SourceInfo(entry);
        //底部弹窗展示
        AccountDefine.Style style = AccountDefine.Style.POPUP;
        // The logged-out list is false, AccountDefine, "2"; the logged-in list leaves out the
        // leading false flag.
        List<Object> argList = new ArrayList<>();
        //如果未登录
        if (!AccountManager.getInstance().isLoggedIn()) {
            //直接弹底部登录框
            argList.add(false);
            argList.add(new AccountDefine(style, AccountDefine.CallMethod.DEEPLINK, entryInfo, sourceInfo));
            argList.add("2");
            messaging.MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, argList);
        } else {
            //已经登录
            argList.add(new AccountDefine(style, AccountDefine.CallMethod.DEEPLINK, entryInfo, sourceInfo));
            argList.add("2");
            messaging.MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_MOBILE_BIND_WINDOW, 0, 0, argList);
        }
    }

    @Override
    public boolean handle(DeepLink deepLink) {
        try {
            String params = "";
            // A null link or null data leaves params empty, so an empty JSON object is used
            // instead of failing.
            if (deepLink != null && deepLink.getData() != null) {
                params = URLDecoder.decode(deepLink.getData(), "UTF-8");
            }
            // Invalid JSON throws here and is caught below, so neither window opens.
            JSONObject jsonObject = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
            showLoginWindow(jsonObject);
        } catch (Exception e) {
        }
        return true;
    }
}
