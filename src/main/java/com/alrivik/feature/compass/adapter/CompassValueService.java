/*
 * Answers the compass framework's value lookups from app state. Colors and theme come from
 * ResourceUtil. getValue maps a fixed set of names to account, device, user-agent and config
 * values. Account fields are read through getUserInfo, which yields nothing when logged out, and
 * an unknown or empty name gives null. "kps_info" builds a signed query string from the current
 * time.
 */
package com.alrivik.feature.compass.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.export.app.ThemeType;
import com.uc.compass.export.module.IValueService;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.ui.resource.ResourceUtil;

import appconfig.AppConfig;
import account.AccountInfo;

public class CompassValueService implements IValueService {

    public static CompassValueService getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    public int getColor(String name) {
        return ResourceUtil.getColor(name);
    }

    @Override
    public String getName() {
        return CompassValueService.class.getSimpleName();
    }

    @Override
    public ThemeType getThemeType() {
        // Theme codes 0, 1 and 2 map to default, night and transparent; any other code gives
        // UNKNOW_THEME.
        return switch (ResourceUtil.getThemeType()) {
            case 0 -> ThemeType.DEFAULT_THEME;
            case 1 -> ThemeType.NIGHT_THEME;
            case 2 -> ThemeType.TRANSPARENT_THEME;
            default -> ThemeType.UNKNOW_THEME;
        };
    }

    @Override
    public String getValue(String name) {
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "avatar" -> {
                    String avatar = "";
                    AccountInfo accountInfo = getUserInfo();
                    // Avatar falls back to "" when logged out or when the avatar is null. ucid and
                    // nickname, by contrast, pass a null field value through.
                    if (accountInfo != null && accountInfo.getAvatarUrl() != null) {
                        avatar = accountInfo.getAvatarUrl();
                    }
                    return avatar;
                }
                case "ucid" -> {
                    String ucid = "";
                    AccountInfo accountInfo = getUserInfo();
                    if (accountInfo != null) {
                        ucid = accountInfo.getUcid();
                    }
                    return ucid;
                }
                case "nickname" -> {
                    String nickname = "";
                    AccountInfo accountInfo = getUserInfo();
                    if (accountInfo != null) {
                        nickname = accountInfo.getNickname();
                    }
                    return nickname;
                }
                // Both names return the same value, or "" when the manager has none.
                case "kps", "kps_wg" -> {
                    String kps = "";
                    String kpsValue = AccountManager.getInstance().getKpsWg();
                    if (kpsValue != null) {
                        kps = kpsValue;
                    }
                    return kps;
                }
                case "ua" -> {
                    // Unlike the other names, ua yields null rather than "" when no manager is
                    // available.
                    String ua = null;
                    UserAgentManager uaManager = UserAgentManager.getInstance();
                    if (uaManager != null) {
                        ua = uaManager.getUserAgent(uaManager.getCurrentUaType());
                    }
                    return ua;
                }
                case "utdid" -> {
                    return DeviceInfo3.INSTANCE.getUtdid();
                }
                case "login_status" -> {
                    // Returns "true" or "false".
                    return String.valueOf(AccountManager.getInstance().isLoggedIn());
                }
                case "personalize_switch" -> {
                    // The setting defaults to on, so an unset value reports "1".
                    boolean naPrivacySwitchEnabled = AppConfig.getInstance().getBoolean("setting_novel_content_reco_enable", true);
                    return naPrivacySwitchEnabled ? "1" : "0";
                }
                case "kps_info" -> {
                    // The current millisecond time is the vcode that gets signed. kps and sign are
                    // URL-encoded, and a null one becomes empty. For example, kps "a b" at time
                    // 123 gives kps_wg=a%20b&vcode=123&sign_wg= followed by the encoded sign.
                    String vCode = String.valueOf(System.currentTimeMillis());
                    String sign = AccountManager.getInstance().createSignWithTime(vCode);
                    String kps = AccountManager.getInstance().getKpsWg();
                    StringBuilder sb = new StringBuilder();
                    sb.append("kps_wg=").append(kps == null ? "" : Uri.encode(kps)).
                            append("&vcode=").append(vCode).
                            append("&sign_wg=").append(sign == null ? "" : Uri.encode(sign));
                    return sb.toString();
                }
            }
        }
        return null;
    }

    /**
     * Returns the current account info, or the last account info if that is null, but only while
     * logged in; logged out gives null.
     */
    private static AccountInfo getUserInfo() {
        AccountManager am = AccountManager.getInstance();
        if (am.isLoggedIn()) {
            AccountInfo accountInfo = am.getAccountInfo();
            if (accountInfo == null) {
                accountInfo = am.getLastAccountInfo();
            }
            return accountInfo;
        }
        return null;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class.
     */
    private static final class SingletonHolder {
        private static final CompassValueService INSTANCE = new CompassValueService();

        static CompassValueService getInstance() {
            return INSTANCE;
        }
    }
}
