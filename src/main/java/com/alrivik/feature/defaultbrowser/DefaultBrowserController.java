/*
 * On the settings-click message, records the click and opens the system request for the browser
 * role, for a result, on Android 10 (Q) and later when the role is available and not yet held. In
 * every other case it opens the default-apps settings, or the general settings when that screen is
 * missing. The role request's outcome comes back through onActivityResult, matched by the request
 * code, and is recorded as set or not set.
 */
package com.alrivik.feature.defaultbrowser;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Takes the user to where the default browser is set (MSG_CLICK_DEFAULT_BROWSER_SETTING): the
 * system's request for the browser role where there is one, else the default-apps settings. The
 * click and the outcome of the role request are reported.
 */
public class DefaultBrowserController extends BaseController {

    /**
     * Ties onActivityResult back to the role request; results under any other request code are
     * ignored.
     */
    private static final int REQUEST_CODE_BROWSER_ROLE = 0x2D1B;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_CLICK_DEFAULT_BROWSER_SETTING) {
            DefaultBrowserStat.statDefaultClick();
            openDefaultBrowserSetting();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, a cancel included, is recorded as not set.
        if (requestCode == REQUEST_CODE_BROWSER_ROLE) {
            DefaultBrowserStat.statSetState(DefaultBrowserStat.SetSceneType.page_set,
                    resultCode == Activity.RESULT_OK
                            ? DefaultBrowserStat.SetStateType.role_set_y
                            : DefaultBrowserStat.SetStateType.role_set_n);
        }
    }

    private void openDefaultBrowserSetting() {
        Activity activity = getActivity();
        // Without an attached activity nothing can be started, so the click is only recorded.
        if (activity == null) {
            return;
        }
        // RoleManager exists only from API 29; below that, or when the role is unavailable or
        // already held, the settings path below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = activity.getSystemService(RoleManager.class);
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_BROWSER)
                    && !roleManager.isRoleHeld(RoleManager.ROLE_BROWSER)) {
                activity.startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_BROWSER),
                        REQUEST_CODE_BROWSER_ROLE);
                return;
            }
        }
        // Some devices have no default-apps screen, so the general settings screen is the
        // fallback.
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
