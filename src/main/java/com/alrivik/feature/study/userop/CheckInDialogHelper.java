/*
 * Shows check-in dialogs and opens the sign-in web page. An unlogged user gets a prompt dialog run
 * by CheckInDialogTask, whose click comes back through onUnloginDialogClick. A signed-in user gets
 * a result dialog through signIn, whose click goes through onClick. Both paths end in
 * openSignInPage, which builds the page URL from CMS config and posts it on the MessageBus as a
 * LOAD_URL message. Show and click stats are sent through WelleVex2WidgetManager before each
 * dialog is queued and after each click.
 */
package com.alrivik.feature.study.userop;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.userop.data.SKWelFareInfo;
import com.alrivik.feature.study.userop.view.NativeAutoCheckInDialogB;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;
import messaging.MessageBus;

public class CheckInDialogHelper {
    /**
     * Records a show stat of "unlogin_nu" or "unlogin_ou", then queues the dialog on ThreadManager
     * instead of building it here. isAuto is passed on as the task's autoDismiss flag.
     */
    public void showUnloginDialog(Context context, final AbsWindow window, boolean isNU,boolean isAuto) {
        WelleVex2WidgetManager.statShow(isNU ? "unlogin_nu" : "unlogin_ou");
        ThreadManager.post(2, new CheckInDialogTask(this, isNU,context,window,isAuto));
    }

    /**
     * Click target for the unlogged dialog; the page is always opened with user_state "unlogin",
     * whichever view was clicked.
     */
    public static void onUnloginDialogClick(CheckInDialogHelper helper, View view) {
        helper.openSignInPage("unlogin");
    }

    /**
     * The callback gets true at once, before the stat or the dialog, and whatever skWelFareInfo
     * holds. The stat label comes from getUserState, so a missing welfare object is logged as
     * "unknown".
     */
    public void signIn(final Context context, final AbsWindow window, ValueCallback<Boolean> callback, SKWelFareInfo skWelFareInfo) {
        if (callback != null) {
            callback.onReceiveValue(true);
        }
        WelleVex2WidgetManager.statShow(getUserState(skWelFareInfo));
        ThreadManager.post(2, () -> {
            CheckInDialogHelper.showSignInResultDialog(this, context, skWelFareInfo,window);
        });
    }

    /**
     * The dialog text is the success message followed by awardDesc, which is empty when there is
     * no VIP or coin award, leaving only the success message.
     */
    public static void showSignInResultDialog(CheckInDialogHelper helper, Context context, SKWelFareInfo welFareInfo, AbsWindow window) {
        boolean isVip = helper.isVip(welFareInfo);
        String awardDesc = helper.awardDesc(welFareInfo);
        NativeAutoCheckInDialogB dialog = new NativeAutoCheckInDialogB(context, isVip, "签到成功!" + awardDesc,window);

        dialog.setOnClickListener(view -> onClick(helper));
        dialog.show();
    }

    private static void onClick(CheckInDialogHelper helper) {
        // The new or old label is worked out again at click time from the current account uid, not
        // from the welfare data used when the dialog was shown.
        String userState=CameraCheckInManager.getInstance(null).isNewUser(CameraAccountManager.getInstance().getUid()) ? "sign_in_new" : "sign_in_old";
        helper.openSignInPage(userState);
        WelleVex2WidgetManager.statClick(userState);
    }

    /**
     * 打开签到页，链接上带上用户类型user_state：
     * sign_in_new 签到新用户
     * sign_in_old 签到老用户
     * unlogin 未登陆
     */
    private void openSignInPage(String userState) {
        // The built URL is stored in the tabId field of the params that go out with LOAD_URL.
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.extraTag="camera";
        webWindowParams.tabId= buildSignInPageUrl(userState);
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    private String buildSignInPageUrl(String userState) {
        // A CMS value for the link key wins. Otherwise the setting flag picks the default: true
        // gives the pre URL and false or unset gives the online URL.
        String url = CMSService.getInstance().getParamConfig(CAMERA_CMS_SIGN_IN_PAGE_LINK,
                SettingFlags.getBoolean("camera_signin_page_pub_env",false)? SIGN_IN_PAGE_PRE_URL:SIGN_IN_PAGE_ONLINE_URL);
        // user_state is added only when non-empty, then entry=navigation is always added. For
        // "unlogin" the result is the base URL plus user_state=unlogin and entry=navigation.
        url = URLUtil.addParam(!StringUtils2.isEmpty(userState) ? URLUtil.addParam(url, "user_state", userState, true) : url, "entry", "navigation", true);
        return url;
    }

    private String getUserState(SKWelFareInfo welFareInfo) {
        // Any failure while reading the fields, such as a null welFareInfo or null data, leaves
        // "unknown".
        String userState="unknown";
        try {
            userState = welFareInfo.data.isNu ? "sign_in_new":"sign_in_old";
        }catch (Throwable e){

        }
        return userState;
    }

    private boolean isVip(SKWelFareInfo welFareInfo) {
        try{
            // Only a vip count above zero counts as VIP; zero, a negative value or any exception
            // gives false.
            return welFareInfo.data.welfare.vip > 0;
        }catch (Throwable e){
            e.toString();
        }
        return false;
    }

    private String awardDesc(SKWelFareInfo welFareInfo) {
        String desc = "";
        try {
            SKWelFareInfo.CurrentWelfare welfare = welFareInfo.data.welfare;
            // VIP takes priority over coins. vip=3 gives "VIP+3" followed by a resource string;
            // vip=0 and coin=20 gives a resource string followed by "20"; both zero gives "".
            if (welfare.vip > 0) {
                desc = "VIP+" + welFareInfo.data.welfare.vip + ResourceUtil.getString(R.string.CheckInDialogManager_defffd55);
            } else if (welfare.coin > 0) {
                desc = ResourceUtil.getString(R.string.CheckInDialogManager_9faadb9c) + welFareInfo.data.welfare.coin;
            }
        }catch (Throwable e){
        }
        return desc;
    }

    /**
     * CMS key whose value replaces the default sign-in page URL in buildSignInPageUrl.
     */
    private static final String CAMERA_CMS_SIGN_IN_PAGE_LINK = "cms_meltabex_sign_in_main_page_url";
    private static final String SIGN_IN_PAGE_PRE_URL = "https://pre-onepage.example/blm/sign-in-act-1073/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Atrue%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&env=pre";
    private static final String SIGN_IN_PAGE_ONLINE_URL = "https://vt.example/blm/sign-in-act-1073/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Atrue%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&user_state=sign_in_old&entry=navigation";

    public boolean canShowDialog() {
        return false;
    }
}
