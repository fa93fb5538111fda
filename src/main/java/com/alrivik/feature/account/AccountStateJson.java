/*
 * Builds JSON snapshots of the current account, reading everything from the AccountManager
 * singleton at call time. buildAccountInfo gives a short identity object that works with no
 * signed-in user. buildLoginState gives either a minimal logged-out object or a full logged-in
 * object with ticket, signatures and avatar links. Default avatar links come from the
 * cms_default_avatar_urls config when it holds a pipe-separated list, and from the built-in array
 * otherwise.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;

import com.uc.encrypt.EncryptHelper;
import com.alrivik.base.system.SystemUtil;
import com.alrivik.business.stat.StatUtils;
import cms.CmsConfig;
import account.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStateJson {

    /**
     * Returns null only when reading the account throws before the object is created. A later
     * failure in a put or in encoding returns the fields added so far, because the exception is
     * swallowed.
     */
    public static JSONObject buildAccountInfo() {
        JSONObject jsonObject = null;
        try {
            final AccountInfo userInfo = AccountManager.getInstance().getAccountInfo();
            jsonObject = new JSONObject();
            // A missing account yields empty strings and status 0 instead of an error, so every
            // key is present either way.
            String ucId = userInfo != null ? userInfo.getUid() : "";
            String avatarUrl = userInfo != null ? userInfo.getAvatarUrl() : "";
            String originalAvatarUrl = userInfo != null ? userInfo.getOriginalAvatarUrl() : "";
            jsonObject.put("ucid", ucId);
            jsonObject.put("status", userInfo != null ? 1 : 0);
            jsonObject.put("avatar_url", avatarUrl);
            jsonObject.put("original_avatar_url", originalAvatarUrl);
            // uidE stays empty for an empty or null id, while uidWg is encrypted even then.
            jsonObject.put("uidE", TextUtils.isEmpty(ucId) ? "" : SystemUtil.INSTANCE.m9Base64UrlEncodeStr(ucId));
            jsonObject.put("uidWg", EncryptHelper.encryptAndUrlEncode(ucId, EncryptHelper.getDefaultEncryptMethod()));

        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * The branch depends on isLogin, not on whether account info exists; a JSONException from any
     * put goes to the caller.
     */
    public static JSONObject buildLoginState(String vcode, boolean needVcode) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        boolean isLogin = AccountManager.getInstance().isLogin();
        String check = StatUtils.getUtdId(false);
        if (!isLogin) {
            // check is 1 only when a device id is available; for example, an empty id gives 0.
            jsonObject.put("check", TextUtils.isEmpty(check) ? 0 : 1);
            jsonObject.put("utdId", check);
            jsonObject.put("uId", "");
            jsonObject.put("loginStatus", false);
            jsonObject.put("result", "failed");
        } else {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            // When logged in but no cached info exists, the profile is the source for every field
            // below.
            if (accountInfo == null){
                accountInfo = AccountManager.getInstance().getUserProfile();
            }
            String uId = accountInfo.getUid();
            String nickName = accountInfo.getNickname();

            String token = AccountManager.getInstance().getServiceTicket();
            // The ticket, uid and nickname read here feed both signatures, so the signatures match
            // the values written to the object.
            String signWg = AccountManager.getInstance().getSignWg(vcode, token, uId, nickName);
            String kpsWg = AccountManager.getInstance().getKpsWg(token, uId, nickName);
            // In this branch check reflects whether the uid is non-empty, not the device id.
            jsonObject.put("check", TextUtils.isEmpty(uId) ? 0 : 1);
            jsonObject.put("utdId", check);
            jsonObject.put("uId", uId);
            jsonObject.put("loginStatus", true);
            jsonObject.put("service_ticket", token);
            jsonObject.put("result", "success");
            jsonObject.put("sign_wg", signWg);
            jsonObject.put("kps_wg", kpsWg);
            jsonObject.put("nickname", nickName);
            jsonObject.put("avatar_url", accountInfo.getAvatarUrl());
            jsonObject.put("original_avatar_url", accountInfo.getOriginalAvatarUrl());
            //默认头像字段
            jsonObject.put("login_default_avatar_url", getDefaultAvatarUrl(0));
            jsonObject.put("not_login_default_avatar_url", getDefaultAvatarUrl(1));
            jsonObject.put("not_login_default_avatar_night_url", getDefaultAvatarUrl(2));
            jsonObject.put("phoneNumber",accountInfo.getPhoneNumber());

            // vcode is echoed only on request, though it always feeds sign_wg.
            if (needVcode) {
                jsonObject.put("vcode", vcode);
            }
        }
        return jsonObject;
    }

    /**
     * 默认头像
     */
    private static String getDefaultAvatarUrl(int which) {
        // For example, config "a|b" splits into two entries, so which 0 and 1 come from config and
        // which 2 falls through to the built-in array. A config with no pipe is ignored entirely.
        String config = CmsConfig.getConfig("cms_default_avatar_urls", "");
        if (!TextUtils.isEmpty(config) && config.contains("|")) {
            // split drops trailing empty entries, so "a|b|" also gives length 2.
            String[] avatarUrls = config.split("\\|");
            if (which < avatarUrls.length) {
                return avatarUrls[which];
            }
        }
        // Only indexes below the built-in array's length of three have a fallback; larger ones get
        // an empty string.
        if (which < 3) {
            return defaultAvatarUrls[which];
        }
        return "";
    }

    /**
     * Built-in fallbacks, ordered by the same index as the config list.
     */
    private static final String[] defaultAvatarUrls = new String[]{
            "https://gw.alicdn.com/imgextra/i2/O1CN01WxEmsS1ZJHezpmurc_!!6000000003173-2-tps-180-180.png",
            "https://gw.alicdn.com/imgextra/i4/O1CN012G1ADl1rbIJtFAhCk_!!6000000005649-2-tps-180-180.png",
            "https://gw.alicdn.com/imgextra/i3/O1CN01ZrJFea1m4FfLLnkae_!!6000000004900-2-tps-180-180.png"
    };
}
