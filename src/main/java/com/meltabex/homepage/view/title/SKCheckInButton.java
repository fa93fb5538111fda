/*
 * Defines a title-bar check-in button whose click opens a sign-in web page, while a subclass
 * supplies the visuals through initView. On click, a logged-in user is labelled "sign_in_new" or
 * "sign_in_old" from cached check-in info, or from a status request when nothing is cached. A
 * logged-out user gets "unlogin". The logged-in labels are recorded with WelleVex2WidgetManager
 * before launchSignInPage builds the URL and posts it on the MessageBus. Visibility follows a CMS
 * switch that is read once in the constructor and then updated through a listener.
 */
package com.meltabex.homepage.view.title;

import android.content.Context;

import java.lang.ref.WeakReference;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.userop.WelleVex2WidgetManager;
import com.alrivik.feature.study.userop.CameraCheckInManager;
import com.alrivik.feature.study.userop.MeltaBexUserStatusHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import messaging.MessageBus;
import util.StringUtils2;

public abstract class SKCheckInButton extends FrameLayout {

    public SKCheckInButton(@NonNull Context context) {
        super(context);
        initView();
        setOnClickListener(v -> {
            if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED) {
                CameraCheckInManager manager = CameraCheckInManager.getInstance(null);
                if (manager.hasCheckInInfo(CameraAccountManager.getInstance().getUid())) {
                    String userState = CameraCheckInManager.getInstance(null).isNewSignInUser(CameraAccountManager.getInstance().getUid()) ? "sign_in_new" : "sign_in_old";
                    WelleVex2WidgetManager.recordCheckInState(userState);
                    launchSignInPage(userState);
                } else {
                    // Fetch the check-in status first, then open the page once it is known
                    manager.requestCheckInStatus(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean aBoolean) {
                            // Only a true result opens the page; on false the click ends with no
                            // page opened and no state recorded.
                            if (aBoolean) {
                                String userState = CameraCheckInManager.getInstance(null).isNewSignInUser(CameraAccountManager.getInstance().getUid()) ? "sign_in_new" : "sign_in_old";
                                WelleVex2WidgetManager.recordCheckInState(userState);
                                launchSignInPage(userState);
                            }
                        }
                    }, "check_in_btn");
                }
            } else {
                // Logged-out users skip the check-in lookup and the state recording, and the page
                // opens with user_state set to unlogin.
                launchSignInPage("unlogin");
            }
        });

        // Initial visibility comes from MeltaBexUserStatusHelper, and later CMS updates to the
        // same switch override it.
        setVisibility(MeltaBexUserStatusHelper.isSignInSwitchOn() ? VISIBLE : GONE);
        CMSService.getInstance().addParamConfigListener("cms_meltabex_sign_in_switch", createSwitchListener(this));
    }

    private static ParamConfigListener createSwitchListener(SKCheckInButton button) {
        // The listener registered with the CMSService singleton holds the button only weakly, so
        // it does not keep the button reachable; once the button is collected, updates are
        // ignored.
        final WeakReference<SKCheckInButton> buttonRef = new WeakReference<>(button);
        return new ParamConfigListener() {
            @Override
            public void onParamChanged(String configName, String configValue, boolean isCache) {
                SKCheckInButton target = buttonRef.get();
                if (target != null && StringUtils2.isEqual(configName, "cms_meltabex_sign_in_switch")) {
                    // Only "1", in any letter case, shows the button; any other value, including
                    // null, hides it with GONE.
                    int visibility = "1".equalsIgnoreCase(configValue) ? VISIBLE : GONE;
                    target.setVisibility(visibility);
                }
            }
        };
    }

    /**
     * Called from the base constructor before the subclass's field initializers and constructor
     * body run, so an implementation must not rely on them, and any field it sets must have no
     * initializer.
     */
    protected abstract void initView();

    private void launchSignInPage(String userState) {
        WebWindowParams params = new WebWindowParams();
        params.extraTag = "camera";
        // The CMS value is used when present. Otherwise the camera_signin_page_pub_env flag picks
        // the fallback, and its default of false selects the second URL.
        String signInUrl = CMSService.getInstance().getParamConfig("cms_meltabex_sign_in_main_page_url",
                SettingFlags.getBoolean("camera_signin_page_pub_env", false) ?
                        "https://pre-onepage.scanapp.example/blm/sign-in-act-1073/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Atrue%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&env=pre" :
                        "https://vt.scanapp.example/blm/sign-in-act-1073/index?uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Atrue%7COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&user_state=sign_in_old&entry=navigation");
        // Every caller in this class passes a non-empty state, so user_state is always appended
        // here.
        if (!StringUtils2.isEmpty(userState)) {
            signInUrl = URLUtil.appendParam(signInUrl, "user_state", userState, true);
        }

        signInUrl = URLUtil.appendParam(signInUrl, "entry", "navigation", true);
        // The finished URL is carried in tabId and handed to the LOAD_URL message.
        params.tabId = signInUrl;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }
}
