/*
 * Builds JSON snapshots of the current account. buildAccountJson gives identity and avatar fields
 * plus two encoded forms of the ucid. buildLoginStatusJson gives either a utdid-only logged-out
 * object or a full logged-in object with the service ticket, signatures, profile and default
 * avatar URLs. Both read AccountManager's singleton at call time, and getDefaultAvatarUrl lets CMS
 * config override the built-in avatar list.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;

import com.uc.encrypt.EncryptHelper;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.StatHelperCompact;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountInfo;
import cms.CmsConfig;

public class AccountJsonHelper {

    public static JSONObject buildAccountJson() {
        // Stays null if the exception comes before the object is made; a later exception returns
        // the object holding only the fields put so far.
        JSONObject accountJson = null;
        try {
            AccountInfo ai = AccountManager.getInstance().getAccountInfo();
            accountJson = new JSONObject();
            String ucid = ai != null ? ai.getUcid() : "";
            String avatarUrl = ai != null ? ai.getAvatarUrl() : "";
            String originalAvatarUrl = ai != null ? ai.getOriginalAvatarUrl() : "";
            accountJson.put("ucid", ucid);
            accountJson.put("status", ai != null ? 1 : 0);
            accountJson.put("avatar_url", avatarUrl);
            accountJson.put("original_avatar_url", originalAvatarUrl);
            // uidE is left empty for an empty ucid, while uidWg is always produced by the encrypt
            // helper.
            accountJson.put("uidE", TextUtils.isEmpty(ucid) ? "" : ScreenHelper.delegate.m9Base64UrlEncodeStr(ucid));
            accountJson.put("uidWg", EncryptHelper.encryptAndUrlEncode(ucid, EncryptHelper.getDefaultEncryptMethod()));
        } catch (Exception e) {

        }
        return accountJson;
    }

    /**
     * Built-in avatar URLs, indexed in the order the callers below use: 0 logged in, 1 not logged
     * in, 2 not logged in at night.
     */
    private static final String[] defaultAvatarUrls = new String[]{
            "https://cdn.example/avatar/default_login.png",
            "https://cdn.example/avatar/default_not_login.png",
            "https://cdn.example/avatar/default_not_login_night.png"};

    private static String getDefaultAvatarUrl(int index) {
        // This local shadows the static array, which is why the fallback below names the array
        // through the class.
        String defaultAvatarUrls = CmsConfig.getString("cms_default_avatar_urls", "");
        // The CMS value is used only if it contains a pipe, so a lone URL without one is ignored;
        // for example "a|b" asked for index 2 has only two parts and falls back to the built-in
        // third URL.
        if (!TextUtils.isEmpty(defaultAvatarUrls) && defaultAvatarUrls.contains("|")) {
            String[] urls = defaultAvatarUrls.split("\\|");
            if (index < urls.length) {
                return urls[index];
            }
        }
        // Index 3 or more with no matching CMS part gives an empty string.
        if (index < 3) {
            return AccountJsonHelper.defaultAvatarUrls[index];
        }
        return "";
    }

    public static JSONObject buildLoginStatusJson(String vcode, boolean needShowVcode) throws JSONException {
        JSONObject data = new JSONObject();
        boolean logged = AccountManager.getInstance().isLogin();
        String utdId = StatHelperCompact.getUtdid(false);
        if (!logged) {//未登录时只带 utdid，uId 置空
            data.put("check", !TextUtils.isEmpty(utdId) ? 1 : 0);
            data.put("utdId", utdId);
            data.put("uId", "");
            data.put("loginStatus", false);
            data.put("result", "failed");
        } else {

            AccountInfo ai = AccountManager.getInstance().getAccountInfo();
            // The code reads the info below without a null check, so while logged in either the
            // current or the last account info must be present.
            if (ai == null)
                ai = AccountManager.getInstance().getLastAccountInfo();
            String ucid = ai.getUcid();
            String nickname = ai.getNickname();
            String serviceTicket = AccountManager.getInstance().getServiceTicket();
            String signWG = AccountManager.getInstance().getSignWg(vcode, serviceTicket, ucid, nickname);
            String kpsWG = AccountManager.getInstance().getKpsWg(serviceTicket, ucid, nickname);

            data.put("check", !TextUtils.isEmpty(ucid) ? 1 : 0);
            data.put("utdId", utdId);
            data.put("uId", ucid);
            data.put("loginStatus", true);
            data.put("service_ticket", serviceTicket);
            data.put("result", "success");
            data.put("sign_wg", signWG);
            data.put("kps_wg", kpsWG);
            data.put("nickname", nickname);
            data.put("avatar_url", ai.getAvatarUrl());
            data.put("original_avatar_url", ai.getOriginalAvatarUrl());
            data.put("login_default_avatar_url",getDefaultAvatarUrl(0));
            data.put("not_login_default_avatar_url", getDefaultAvatarUrl(1) );
            data.put("not_login_default_avatar_night_url", getDefaultAvatarUrl(2));
            data.put("phoneNumber", ai.getPhoneNumber());
            // vcode always feeds getSignWg but appears in the payload only when asked for.
            if (needShowVcode) {
                data.put("vcode", vcode);
            }
        }
        return data;
    }

}
