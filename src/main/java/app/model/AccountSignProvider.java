package app.model;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;
import accountapi.AccountService;

/**
 * The account service in the terms of the account SDK: the profile request, the ticket refresh,
 * the locally stored profile and the kps and sign tokens. It answers AccountService's calls through
 * these, so a class that provides them is an AccountService as it stands.
 */
public interface AccountSignProvider extends AccountService {

    /** Loads the profile from the account server and hands it to the callback. */
    void getAccountProfile(@Nullable ValueCallback<AccountInfo> callback);

    /** Refreshes the service ticket; showToastIfFail tells the user when it fails. */
    void refreshServiceTicket(@NonNull ValueCallback<String> callback, boolean showToastIfFail);

    /** The profile stored on the device. */
    AccountInfo getLocalAccountInfo();

    String createKpsWg(String serviceTicket, String uid, String nickName);

    String createSignWg(String time, String serviceTicket, String uid, String nickName);

    /** The kps token of the current user, falling back to the stored profile. */
    String getKpsWg();

    /** The kps token of the live profile only. */
    String getCurrentKpsWg();

    @Override
    default void fetchAccountInfo(@Nullable ValueCallback<AccountInfo> callback) {
        getAccountProfile(callback);
    }

    @Override
    default void fetchServiceTicket(@NonNull ValueCallback<String> callback, boolean fromBgLogin) {
        refreshServiceTicket(callback, !fromBgLogin);
    }

    @Override
    default AccountInfo getLastAccountInfo() {
        return getLocalAccountInfo();
    }

    @Override
    default String getKpsWg(String serviceTicket, String ucid, String nick) {
        return createKpsWg(serviceTicket, ucid, nick);
    }

    @Override
    default String getSignWg(String verificationCode, String serviceTicket, String ucid, String nick) {
        return createSignWg(verificationCode, serviceTicket, ucid, nick);
    }

    @Override
    default String getUserToken() {
        return getKpsWg();
    }

    @Override
    default String getSessionToken() {
        return getCurrentKpsWg();
    }
}
