/*
 * Stand-in for the account SDK's captcha callback, part of a sign-in service that no public
 * registry serves. This build has no account server, so only onFailure is ever called.
 */
package accountverify;

import com.uc.base.account.service.account.net.UCAccountResponse;

public interface CaptchaCallback {
    void onSuccess(UCAccountResponse response, CaptchaInfo info);

    void onFailure(UCAccountResponse response);
}
