package accountprofile;

import android.net.Uri;
import android.text.TextUtils;

import cms.CmsConfig;

/**
 * Builds the address of the phone-bind page for the legacy entry: the page the cms names (the
 * same one the new entry loads), signed like the other account pages with kps_wg, sign_wg and the
 * vcode (time) that sign_wg was made with. Signatures that are null (not logged in) are left out.
 */
public class LoginUrlBuilder {
    private static final String DEFAULT_BIND_PHONE_URL = "https://vt.quark.cn/blm/user-account-474/page?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse";

    private final String kpsWg;
    private final String signWg;
    private final boolean needShowLoginDialog;
    private final String vcode;

    public LoginUrlBuilder(String kpsWg, String signWg, boolean needShowLoginDialog, String vcode) {
        this.kpsWg = kpsWg;
        this.signWg = signWg;
        this.needShowLoginDialog = needShowLoginDialog;
        this.vcode = vcode;
    }

    public boolean isNeedShowLoginDialog() {
        return needShowLoginDialog;
    }

    public String build() {
        String base = CmsConfig.getString("cms_bind_phone_account_h5_url", DEFAULT_BIND_PHONE_URL);
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (!TextUtils.isEmpty(kpsWg)) {
            builder.appendQueryParameter("kps_wg", kpsWg);
        }
        if (!TextUtils.isEmpty(signWg)) {
            builder.appendQueryParameter("sign_wg", signWg);
            builder.appendQueryParameter("vcode", vcode);
        }
        return builder.build().toString();
    }
}
