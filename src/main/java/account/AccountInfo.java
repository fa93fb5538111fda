package account;

import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;

import java.net.URLEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile of the signed-in account as the account service hands it out (AccountManager's
 * getAccountInfo / getLocalAccountInfo / getUserProfile): ids and tokens, nickname and avatar,
 * the login channel, the third-party accounts bound to it and their nicknames, the mobile
 * binding and real-name state, the membership flag and the account's tag. An account counts as
 * logged in, and valid, when it has a uid.
 */
public class AccountInfo {

    private String uid;
    private String userId;
    private String ucid;
    private String accountId;
    private String accountName;
    private String taobaoUid;
    private String sessionId;
    private String token;
    private String accessToken;
    private String nickname;
    private String avatarUrl;
    private String originalAvatarUrl;
    private String phoneNumber;
    private String subtitle;
    private String loginType;
    private String loginChannel;
    private String typeLabel;
    private String tag;
    private String tagSource;
    private ThirdParyBean thirdPartyBean;
    private boolean taobaoBound;
    private boolean alipayBound;
    private boolean mobileBound;
    private boolean weiboBound;
    private boolean wechatBound;
    private boolean qqBound;
    private boolean appleBound;
    private boolean mobileAuthed;
    private boolean multiMonthVip;
    /** Review state of the avatar last set: 0 in review, 1 passed, 2 refused. */
    private int avatarType;
    /** Review state of the nickname last set: 0 in review, 1 passed, 2 refused. */
    private int accountType;
    private boolean enabled = true;
    private final Map<String, String> thirdPartyNicks = new HashMap<>();

    public AccountInfo() {
    }

    /** A profile with nothing set: not logged in. */
    public static AccountInfo createEmpty() {
        return new AccountInfo();
    }

    /** The account as the live room is told of it: uid, nickname and avatar url. */
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("nickname", nickname);
        params.put("avatar", avatarUrl);
        return params;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(uid);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(uid);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The uid encrypted as AccountManager encrypts its account params (AES128 by the external key,
     * Base64 without wrap), URL-encoded; "" without a uid or when encryption fails.
     */
    public String getEncryptedUid() {
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        try {
            byte[] encrypted = EncryptHelper.encryptByExternalKey(uid.getBytes(), EncryptMethod.SECURE_AES128);
            return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The account's id, its uid. */
    public String getId() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUcid() {
        return ucid;
    }

    public String getUcId() {
        return ucid;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getTaobaoUid() {
        return taobaoUid;
    }

    public void setTaobaoUid(String taobaoUid) {
        this.taobaoUid = taobaoUid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatar() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getOriginalAvatarUrl() {
        return originalAvatarUrl;
    }

    public void setOriginalAvatarUrl(String originalAvatarUrl) {
        this.originalAvatarUrl = originalAvatarUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The line shown under the nickname (the bound phone numbers). */
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /** The name of the third party the account logged in with (a ThirdParyBean name). */
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagSource() {
        return tagSource;
    }

    public void setTagSource(String tagSource) {
        this.tagSource = tagSource;
    }

    public ThirdParyBean getThirdPartyBean() {
        return thirdPartyBean;
    }

    public void setThirdPartyBean(ThirdParyBean thirdPartyBean) {
        this.thirdPartyBean = thirdPartyBean;
    }

    /** The nickname of the bound account of that third party, or null. */
    public String getThirdPartyNick(ThirdParyBean thirdParty) {
        return thirdParty == null ? null : thirdPartyNicks.get(thirdParty.getName());
    }

    public String getNickname(ThirdParyBean thirdParty) {
        return getThirdPartyNick(thirdParty);
    }

    public void setThirdPartyNick(ThirdParyBean thirdParty, String nick) {
        if (thirdParty != null) {
            thirdPartyNicks.put(thirdParty.getName(), nick);
        }
    }

    public boolean isTaobaoBound() {
        return taobaoBound;
    }

    public void setTaobaoBound(boolean taobaoBound) {
        this.taobaoBound = taobaoBound;
    }

    public boolean isAlipayBound() {
        return alipayBound;
    }

    public void setAlipayBound(boolean alipayBound) {
        this.alipayBound = alipayBound;
    }

    public boolean isMobileBound() {
        return mobileBound;
    }

    public boolean isPhoneBound() {
        return mobileBound;
    }

    public void setMobileBound(boolean mobileBound) {
        this.mobileBound = mobileBound;
    }

    public boolean isWeiboBound() {
        return weiboBound;
    }

    public void setWeiboBound(boolean weiboBound) {
        this.weiboBound = weiboBound;
    }

    public boolean isWechatBound() {
        return wechatBound;
    }

    public void setWechatBound(boolean wechatBound) {
        this.wechatBound = wechatBound;
    }

    public boolean isQqBound() {
        return qqBound;
    }

    public void setQqBound(boolean qqBound) {
        this.qqBound = qqBound;
    }

    public boolean isAppleBound() {
        return appleBound;
    }

    public void setAppleBound(boolean appleBound) {
        this.appleBound = appleBound;
    }

    /** Whether any third-party account (Taobao, Alipay, Weibo, WeChat, QQ, Apple) is bound. */
    public boolean isThirdPartyBound() {
        return taobaoBound || alipayBound || weiboBound || wechatBound || qqBound || appleBound;
    }

    /** Whether the account's mobile number passed the real-name check. */
    public boolean isMobileAuthed() {
        return mobileAuthed;
    }

    public void setMobileAuthed(boolean mobileAuthed) {
        this.mobileAuthed = mobileAuthed;
    }

    public void setMobileAuthenticated(boolean mobileAuthed) {
        this.mobileAuthed = mobileAuthed;
    }

    public boolean isMultiMonthVip() {
        return multiMonthVip;
    }

    public void setMultiMonthVip(boolean multiMonthVip) {
        this.multiMonthVip = multiMonthVip;
    }

    public int getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
