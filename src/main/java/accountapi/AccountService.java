package accountapi;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;

/**
 * The account as the features see it: the login state, the profile and the tickets and signs that
 * the account requests carry. AccountManager is the real service; CameraAccountManager wraps one
 * for the camera features.
 */
public interface AccountService {

    /** Whether a user is logged in. */
    boolean isLogin();

    /** Loads the profile from the account server and hands it to the callback. */
    void fetchAccountInfo(@Nullable ValueCallback<AccountInfo> callback);

    /** The profile of the logged-in user, or null when there is none. */
    AccountInfo getAccountInfo();

    /** The user's kps token for the account headers. */
    String getUserToken();

    /** Refreshes the service ticket and hands the new one to the callback. */
    void fetchServiceTicket(@NonNull ValueCallback<String> callback, boolean fromBgLogin);

    /** The profile last stored on the device, also after a logout. */
    AccountInfo getLastAccountInfo();

    /** The kps token made from the given ticket, user id and nick name. */
    String getKpsWg(String serviceTicket, String ucid, String nick);

    String getUid();

    /** The kps token of the live session only. */
    String getSessionToken();

    /** The request sign made from the verification code, the ticket, the user id and the nick name. */
    String getSignWg(String verificationCode, String serviceTicket, String ucid, String nick);

    String getServiceTicket();
}
