/*
 * Decides which check-in dialog to show and whether the sign-in and retain-login dialogs may
 * appear. It reads CMS switches and once-only flags kept in FeatureConfig. The award flag key is
 * the account uid followed by a fixed suffix, so each account tracks it separately. The unlogged
 * and retain flags are single keys shared by all users. A volatile in-memory flag also records
 * whether a check-in dialog is currently marked as shown.
 */
package com.alrivik.feature.study.userop;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.CameraAccountManager;

import prefs.FeatureConfig;

public class MeltaBexUserStatusHelper {

    /**
     * Kept only in memory, so it starts false each time the process starts. volatile makes writes
     * visible across threads without locking.
     */
    private static volatile boolean dialogShown;
    enum  HomePagePlan{
        INVALID,
        USE_LOCAL,
        FORCE_A,
        FORCE_B,
    }

    /**
     * 是否打开签到自动弹窗
     */
    public static boolean isSignInSwitchOn(){
        // A missing value defaults to "1", so the switch counts as on unless CMS sends something
        // else; the comparison ignores case.
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_meltabex_sign_in_switch", "1"));
    }

    /**
     * 是否打开签到保持登陆弹窗
     */
    public static boolean isLoginRetainEnabled() {
        return "1".equalsIgnoreCase(
                CMSService.getInstance().getParamConfig("cms_meltabex_login_retain_switch", "1"));
    }

    public static boolean isFeatureEnabled(){
        return true;
    }

    /**
     * 查询签到弹窗的类型
     * @param callback 接收签到弹窗类型
     */
    public static void queryCheckInType(ValueCallback<CheckInType> callback){
        if(CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED){
            // The uid is read from AccountManager here, while markAwardDialogShown and
            // shouldShowAwardDialog build the key from CameraAccountManager's uid.
            String key = AccountManager.getInstance().getUid() + "has_show_award_dialog";
            boolean check = FeatureConfig.getInstance().getBoolean(key, false);
            if (check) {
                callback.onReceiveValue(CheckInType.AUTO_CHECK_IN);
            }else {
                callback.onReceiveValue(CheckInType.TRY_AWARD);
            }
        }else {
            boolean check = FeatureConfig.getInstance().getBoolean("has_show_un_login_dialog", false);
            if (check) {
                callback.onReceiveValue(CheckInType.NONE);
            }else{
                callback.onReceiveValue(CheckInType.LOGIN_AWARD);
            }
        }
    }

    public static boolean isDialogShown() {
        return dialogShown;
    }

    /**
     * 记录签到奖励弹窗已展示的标记。
     */
    public static void markAwardDialogShown() {
        // With uid "123" the key is "123has_show_award_dialog", so the flag applies only to that
        // account.
        String key = CameraAccountManager.getInstance().getUid() + "has_show_award_dialog";
        FeatureConfig.getInstance().setBoolean(key, true);
    }

    /**
     * 记录保持登陆弹窗已展示的标记
     */
    public static void markRetainDialogShown() {
        String key = "has_show_retain_dialog";
        FeatureConfig.getInstance().setBoolean(key, true);
    }

    /**
     * 清除签到弹窗弹出标记
     */
    public static void resetDialogShown() {
       dialogShown=false;
    }

    /**
     * 记录签到弹窗弹出标记
     */
    public static void setDialogShown() {
        dialogShown=true;
    }

    /**
     * Returns true only when the CMS switch is on and the once-only flag for the current login
     * state is still unset.
     */
    public static boolean shouldShowAwardDialog() {
        if(!isSignInSwitchOn()){
            return false;
        }
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED) {
            String key = CameraAccountManager.getInstance().getUid() + "has_show_award_dialog";
            boolean check = FeatureConfig.getInstance().getBoolean(key, false);
            if (!check) {
                return true;
            }
        } else {
            boolean check = FeatureConfig.getInstance().getBoolean("has_show_un_login_dialog", false);
            if (!check) {
                return true;
            }
        }
        return false;
    }

    /**
     * When NuPopManager has its grant-VIP pop enabled, the retain dialog is blocked whatever the
     * flag says. Otherwise it shows until markRetainDialogShown sets the flag.
     */
    public static boolean shouldShowRetainDialog() {
        if(NuPopManager.isGrantVipPopEnabled()){
            return false;
        }
        boolean check = FeatureConfig.getInstance().getBoolean("has_show_retain_dialog", false);
        if (!check) {
            return true;
        }
        return false;
    }
}
