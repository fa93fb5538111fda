/*
 * A mutable holder for the credentials and callbacks of a login or bind attempt, carried through
 * the conflict flow inside AccountConflictInfo. It has only the default constructor and every
 * field starts null, so callers set just what their attempt uses and readers must handle null from
 * each getter. The fields fall into a login part (tokens, uid, sign, account id, token type, bean
 * and result callback) and a bind part for the phone and third-party cases described by the
 * comments below.
 */
package account.bindconflict;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.login.TokenTypeEnum;

import org.jetbrains.annotations.Nullable;

import accountevent.LoginEvent;
import login.LoginResult;

/**
 * Declared final, so it cannot be subclassed.
 */
public final class LoginParams {
    @Nullable
    private String accessToken;
    @Nullable
    private String refreshToken;
    @Nullable
    private String uid;
    @Nullable
    private String bindToken;
    @Nullable
    private String sign;
    @Nullable
    private String accountId;
    @Nullable
    private TokenTypeEnum tokenType;
    @Nullable
    private ThirdParyBean thirdPartyBean;
    @Nullable
    private ValueCallback<LoginResult> callback;

    /**
     * Every getter returns the stored reference as it is, with no default, so null means the value
     * was never set or was set to null.
     */
    @Nullable
    public final String getAccessToken() {
        return this.accessToken;
    }

    @Nullable
    public final ThirdParyBean getThirdPartyBean() {
        return this.thirdPartyBean;
    }

    @Nullable
    public final String getRefreshToken() {
        return this.refreshToken;
    }

    @Nullable
    public final String getUid() {
        return this.uid;
    }

    @Nullable
    public final String getSign() {
        return this.sign;
    }

    @Nullable
    public final ValueCallback<LoginResult> getCallback() {
        return this.callback;
    }

    @Nullable
    public final String getAccountId() {
        return this.accountId;
    }

    @Nullable
    public final String getBindToken() {
        return this.bindToken;
    }

    @Nullable
    public final TokenTypeEnum getTokenType() {
        return this.tokenType;
    }

    /**
     * Setters accept null and simply overwrite. There is no validation or cross-field check, so
     * mobile may be set without smsCode, for example.
     */
    public final void setAccessToken(@Nullable String accessToken) {
        this.accessToken = accessToken;
    }

    public final void setThirdPartyBean(@Nullable ThirdParyBean bean) {
        this.thirdPartyBean = bean;
    }

    public final void setRefreshToken(@Nullable String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public final void setUid(@Nullable String uid) {
        this.uid = uid;
    }

    public final void setSign(@Nullable String sign) {
        this.sign = sign;
    }

    public final void setCallback(@Nullable ValueCallback<LoginResult> valueCallback) {
        this.callback = valueCallback;
    }

    public final void setAccountId(@Nullable String accountId) {
        this.accountId = accountId;
    }

    public final void setBindToken(@Nullable String bindToken) {
        this.bindToken = bindToken;
    }

    public final void setTokenType(@Nullable TokenTypeEnum tokenTypeEnum) {
        this.tokenType = tokenTypeEnum;
    }

    /** The mobile-auth token, mobile number and SMS code of a phone bind that met a conflict. */
    @Nullable
    private String authToken;
    @Nullable
    private String mobile;
    @Nullable
    private String smsCode;
    /** The open id and id token of a third-party bind that met a conflict. */
    @Nullable
    private String openId;
    @Nullable
    private String idToken;
    /** Receives the bind event of a third-party bind. */
    @Nullable
    private ValueCallback<LoginEvent> bindCallback;

    @Nullable
    public final String getAuthToken() {
        return this.authToken;
    }

    public final void setAuthToken(@Nullable String authToken) {
        this.authToken = authToken;
    }

    @Nullable
    public final String getMobile() {
        return this.mobile;
    }

    public final void setMobile(@Nullable String mobile) {
        this.mobile = mobile;
    }

    @Nullable
    public final String getSmsCode() {
        return this.smsCode;
    }

    public final void setSmsCode(@Nullable String smsCode) {
        this.smsCode = smsCode;
    }

    @Nullable
    public final String getOpenId() {
        return this.openId;
    }

    public final void setOpenId(@Nullable String openId) {
        this.openId = openId;
    }

    @Nullable
    public final String getIdToken() {
        return this.idToken;
    }

    public final void setIdToken(@Nullable String idToken) {
        this.idToken = idToken;
    }

    @Nullable
    public final ValueCallback<LoginEvent> getBindCallback() {
        return this.bindCallback;
    }

    public final void setBindCallback(@Nullable ValueCallback<LoginEvent> valueCallback) {
        this.bindCallback = valueCallback;
    }
}
