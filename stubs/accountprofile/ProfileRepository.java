/*
 * Stand-in for the account SDK's profile service (profile, third-party bind/unbind), part of a
 * sign-in service that no public registry serves. This build has no account server: every request
 * ends in a failure callback with status -1 (UCAccountResponse.unavailable).
 */
package accountprofile;

import android.webkit.ValueCallback;

import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.TokenTypeEnum;
import com.uc.base.account.service.account.net.UCAccountResponse;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;

import java.util.Map;
import java.util.TreeMap;

import account.AccountInfo;

public class ProfileRepository {
    private static final String UNAVAILABLE = "account profile service unavailable";

    private static UCAccountResponse unavailable() {
        return UCAccountResponse.unavailable(UNAVAILABLE);
    }

    /** The profile the SDK holds; null until one has been fetched, so never here. */
    public AccountInfo getProfile() {
        return UCProfileServiceImpl.cachedProfile;
    }

    /** The profile kept on the device from an earlier session; the same cache here. */
    public AccountInfo getLocalProfile() {
        return UCProfileServiceImpl.cachedProfile;
    }

    public void fetchProfile(ProfileCallback callback) {
        if (callback != null) {
            callback.onFailure(unavailable());
        }
    }

    public void fetchThirdPartyProfile(ThirdPartyAccountEnum type, AccountCallback callback) {
        if (callback != null) {
            callback.onFailure(unavailable());
        }
    }

    public void bindThirdParty(ThirdPartyAccountEnum account, String token, String openId, String idToken,
                               TokenTypeEnum tokenType, BindCallback callback, boolean forceBind) {
        if (callback != null) {
            callback.onFailure(unavailable());
        }
    }

    public void unbindThirdParty(ThirdPartyAccountEnum type, UnbindCallback callback) {
        if (callback != null) {
            callback.onFailure(unavailable());
        }
    }

    public void requestProfile(TreeMap<String, String> params, ProfileParamsCallback callback) {
        if (callback != null) {
            callback.onFailure(unavailable());
        }
    }

    /** Without the service no attributes are known and the account does not count as registered. */
    public void queryAccountAttrs(ValueCallback<Map<String, String>> attrsCallback, ValueCallback<Boolean> registeredCallback,
                                  boolean needLoadingDialog) {
        if (attrsCallback != null) {
            attrsCallback.onReceiveValue(null);
        }
        if (registeredCallback != null) {
            registeredCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
