/*
 * Drives the new-user VIP offer pop-ups. checkNuStatus asks the server whether the account is
 * flagged isNu; if so, showPopWhenConfigReady reads the CMS pop type and showPopDialog opens one
 * of four dialogs, each built with this manager as its listener. handleGrantFlow makes sure the
 * user is logged in before requestGrant calls a type-specific activity request, while openPayPage
 * loads a pay page instead. The has_try_grant_vip flag, set after a successful grant, stops later
 * checkNuStatus calls from doing anything.
 */
package com.alrivik.feature.study.userop;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkStats;
import com.alrivik.feature.study.userop.data.SKGrantInfo;
import com.alrivik.feature.study.userop.data.SKIsNuInfo;
import com.alrivik.feature.study.userop.view.SKGrantMonthlySuccessDialog;
import com.alrivik.feature.study.userop.view.SKGrantSuccessDialog;
import com.alrivik.feature.study.userop.view.SKGrantVipDialog;
import com.alrivik.feature.study.userop.view.SKGrantWeeklySuccessDialog;
import com.alrivik.feature.study.userop.view.SKMonthlyVipDialog;
import com.alrivik.feature.study.userop.view.SKWeeklyVipDialog;
import com.alrivik.feature.study.userop.view.SKZeroBuyVipDialog;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appenv.AppContext;

import login.LoginListener;
import login.LoginManager;

import messaging.MessageBus;

import nuop.NuPopStats;

import nuvip.NuVipPopListener;

import util.StringUtils2;

import useroprequest.AccountSwitchAction;
import useroprequest.AppBarOffsetListener;
import useroprequest.BackupActionIconClickListener;
import useroprequest.NuInfoRequest;

import java.util.ArrayList;

public class NuPopManager implements NuVipPopListener {
    private AbsWindow window;
    /**
     * Listener from the latest handleGrantFlow call made while logged out; kept so a repeat call
     * can unregister it before adding a new one.
     */
    private LoginListener grantLoginListener;

    public NuPopManager(AbsWindow window) {
        this.window = window;
    }

    // Shows the pop for the configured type, or waits for the CMS config when it is not there yet
    static void showPopWhenConfigReady(NuPopManager nuPopManager) {
        // "-1" is the fallback getParamConfig returns when the key has no value, so it is the sign
        // to defer to NuPopConfigListener; any other value, even an unknown type, goes straight to
        // showPopDialog.
        String paramConfig = CMSService.getInstance().getParamConfig("nu_grant_vip_pop_type", "-1");
        if (StringUtils2.isEqual(paramConfig, "-1")) {
            CMSService.getInstance().addParamConfigListener("nu_grant_vip_pop_type", new NuPopConfigListener(nuPopManager));
        } else {
            nuPopManager.showPopDialog(paramConfig);
        }
    }

    public static boolean isGrantVipPopEnabled() {
        String paramConfig = CMSService.getInstance().getParamConfig("nu_grant_vip_pop_type", "-1");
        // Only types "1" and "2" count as enabled here; "3", "4" and the "-1" fallback all return
        // false.
        return StringUtils2.isEqual(paramConfig, "1") || StringUtils2.isEqualIgnoreCase(paramConfig, "2");
    }

    private void requestGrant(final String type) {
        // The default request uses the CMS grant activity id (fallback "97"); types "3" and "4"
        // replace it with an AppBarOffsetListener on their own ids, so type "3" with no CMS value
        // requests activity "146".
        String paramConfig = CMSService.getInstance().getParamConfig("cms_key_nu_grant_act_id", "97");
        AccountSwitchAction<SKGrantInfo> request = new BackupActionIconClickListener(paramConfig);
        if (StringUtils2.isEqual(type, "3")) {
            request = new AppBarOffsetListener(CMSService.getInstance().getParamConfig("cms_key_nu_grant_monthly_act_id", "146"));
        } else if (StringUtils2.isEqual(type, "4")) {
            request = new AppBarOffsetListener(CMSService.getInstance().getParamConfig("cms_key_nu_grant_weekly_act_id", "160"));
        }
        NuPopStats.statGrantRequest();
        request.request(new ValueCallback<SKGrantInfo>() {
            @Override
            public void onReceiveValue(SKGrantInfo grantInfo) {
                // A missing reply or missing data shows a toast and leaves has_try_grant_vip
                // unset, so a later checkNuStatus can still offer the pop.
                if (grantInfo == null || grantInfo.data == null) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.NuPopManager_b47d89a0), 0);
                    return;
                }
                if (grantInfo.data.success) {
                    // Set before the dialog is posted; from now on every checkNuStatus call
                    // returns at once.
                    SettingFlags.setBoolean("has_try_grant_vip", true);
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtils2.isEqual(type, "3")) {
                                new SKGrantMonthlySuccessDialog(AppContext.getContext(), window).show();
                            } else if (StringUtils2.isEqual(type, "4")) {
                                new SKGrantWeeklySuccessDialog(AppContext.getContext(), window).show();
                                ShareLinkStats.statWeeklyGrantSuccess();
                            } else {
                                new SKGrantSuccessDialog(AppContext.getContext(), window).show();
                            }
                            NuPopStats.statGrantSuccess();
                        }
                    });
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.NuPopManager_21500362), 1);
                }
            }
        });
    }

    public void openPayPage() {
        // has_try_buy_zero_vip is set as soon as the page is requested, whether or not a purchase
        // follows.
        NuPopStats.statPayPageOpen();
        SettingFlags.setBoolean("has_try_buy_zero_vip", true);
        String defaultUrl = CameraDevSettings.isPubEnv() ? "https://pre.pay.example/blm/camera-nu-free-pay-872/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400&freeFrom=popup&sep=1&webCompass=true" : "https://pay.example/blm/camera-nu-free-pay-872/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400&freeFrom=popup&sep=1&webCompass=true";
        // The CMS key pop_nu_vip_pay_url overrides the built-in URL, which isPubEnv picks from two
        // defaults; the chosen URL travels in the tabId field of the LOAD_URL message.
        String paramConfig = CMSService.getInstance().getParamConfig("pop_nu_vip_pay_url", defaultUrl);
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.tabId = paramConfig;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    public void showPopDialog(String type) {
        // A type outside "1" to "4" shows nothing and records nothing; types "1" and "3" share the
        // grant-show stat while "4" is counted in ShareLinkStats.
        if (StringUtils2.isEqual(type, "1")) {
            new SKGrantVipDialog(AppContext.getContext(), this.window, this, type).show();
            NuPopStats.statGrantDialogShow();
        } else if (StringUtils2.isEqual(type, "2")) {
            new SKZeroBuyVipDialog(AppContext.getContext(), this.window, this).show();
            NuPopStats.statZeroBuyDialogShow();
        } else if (StringUtils2.isEqual(type, "3")) {
            new SKMonthlyVipDialog(AppContext.getContext(), this.window, this, type).show();
            NuPopStats.statGrantDialogShow();
        } else if (StringUtils2.isEqual(type, "4")) {
            new SKWeeklyVipDialog(AppContext.getContext(), this.window, this, type).show();
            ShareLinkStats.statWeeklyDialogShow();
        }
    }

    public void checkNuStatus() {
        // Skips the server query once has_try_grant_vip has been set by a successful grant.
        if (SettingFlags.getBoolean("has_try_grant_vip", false)) {
            return;
        }
        new NuInfoRequest().request(new ValueCallback<SKIsNuInfo>() {
            @Override
            public void onReceiveValue(SKIsNuInfo nuInfo) {
                // Only a non-null reply with isNu true leads on to the pop; the showing step is
                // posted through ThreadManager rather than run inside the request callback.
                if (nuInfo != null && nuInfo.isNu) {
                    ThreadManager.post(2, () -> showPopWhenConfigReady(NuPopManager.this));
                }
            }
        });
    }

    public void handleGrantFlow(final String type) {
        // The click stat is recorded before the login check, so taps from logged-out users are
        // counted too.
        if (StringUtils2.isEqual(type, "4")) {
            ShareLinkStats.statWeeklyGrantClick();
        } else {
            NuPopStats.statGrantClick();
        }
        // Any state other than UNLOGGED is enough to request the grant immediately.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            requestGrant(type);
            return;
        }
        // Logged-out users are sent to the personal login window with login source CAMERA_NU_POP,
        // and the grant waits until login succeeds.
        ArrayList loginArgs = new ArrayList();
        loginArgs.add(Boolean.FALSE);
        loginArgs.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.CAMERA_NU_POP, AccountDefine.BindSource.OTHERS));
        loginArgs.add("2");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, loginArgs);
        // Dropping the listener from a previous call first means repeated taps while logged out
        // leave one listener, so one login triggers one grant request.
        LoginManager.getInstance().removeListener(grantLoginListener);
        grantLoginListener = new LoginListener() {
            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onBindSuccess() {
            }

            @Override
            public void onLoginSuccess() {
                // The type captured from this call is reused, and the listener unregisters itself
                // so a later login does not request the grant again.
                NuPopManager.this.requestGrant(type);
                LoginManager.getInstance().removeListener(this);
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onAuthSuccess() {
            }

            @Override
            public void onLoginFailed() {
            }

            @Override
            public void onBindFail() {
            }
        };
        LoginManager.getInstance().addListener(grantLoginListener);
    }
}
