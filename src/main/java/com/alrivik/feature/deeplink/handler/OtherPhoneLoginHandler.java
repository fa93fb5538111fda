/*
 * Opens the verification code phone login from a deep link, taking the entry and autofill values
 * from the request extra. The account definition is set on the login module without opening a
 * page, then the login window is shown with a synchronous send and a login event is tracked. A
 * null request and any exception still report a match.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import app.request.AdRequestParams;
import app.deeplink.DeepLinkHandler;
import app.request.RequestMatcher;
import app.camera.contract.StatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherPhoneLoginHandler implements DeepLinkHandler {

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        // A null request returns true without opening anything.
        if (adRequestParams == null) {
            return true;
        }

        try {
            // 首先判断是否传递了参数，如果没传递参数，则直接默认未知来源
            String entry = "unKnow";
            // 默认不自动填充手机号码
            String autoFillPhone = "false";
            // Without an extra, entry stays "unKnow" and autofill stays "false".
            if (adRequestParams.getExtra() != null) {
                entry = adRequestParams.getExtraValueOrDefault("entry", "unKnow");

                autoFillPhone = adRequestParams.getExtraValueOrDefault("autoFillPhone", autoFillPhone);

            }
            showPhoneLogin(entry, autoFillPhone);

        } catch (Exception ignore) { }
        return true;
    }

    /**
     * The account definition is posted first, then the login window is opened with a synchronous
     * send, and then the statistic is tracked.
     */
    public void showPhoneLogin(String entry, String autoFillPhone) {
        AccountPageConfig accountPageConfig = new AccountPageConfig();
        accountPageConfig.setReserved(false);
        accountPageConfig.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                new AccountDefine.LoginSource(entry),
                new AccountDefine.BindSource(entry)
        ));

        // After the user confirms, a login success toast is shown.
        accountPageConfig.setOnConfirm(new LoginSuccessToastRunnable());


        MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, accountPageConfig);

        // 开启登录页面
        List<Object> args = new ArrayList<>();
        // 设置手机登录页 副标题
        args.add("2");
        args.add(Boolean.FALSE);
        // Only a case-insensitive "true" turns autofill on; any other value, such as "1", parses
        // as false.
        args.add(Boolean.parseBoolean(autoFillPhone));
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_SHOW_PERSONAL_VERIFY_CODE_LOGIN_WINDOW, 0, 0, args);

        // 统计：上报登录信息
        StatEvent loginEvent = LoginStatReporter.quarkLoginEvent;
        // A second account definition is built with the same values only to read the style, call
        // method and login source names for the statistic.
        AccountDefine accountDefine = new AccountDefine<>(AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                new AccountDefine.LoginSource(entry),
                new AccountDefine.BindSource(entry)
        );
        Map<String, String> map = new HashMap<>();
        map.put("ev_ct", "clouddrive");
        map.put("ev_sub", "account");
        map.put("style", accountDefine.getStyle().name);
        map.put("logintype", "other_phone");
        map.put("login", "other_phone");
        map.put("callmethod", accountDefine.getCallMethod().name);
        map.put("loginentry", accountDefine.getLoginSource().value);
        StatAgent.trackWithParams(loginEvent, map);
    }

}
