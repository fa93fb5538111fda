/*
 * Stand-in for the account SDK's captcha data (captcha id and image address), part of a sign-in
 * service that no public registry serves. This build has no account server, so none is ever
 * handed out; the type only carries what the service would send.
 */
package accountverify;

public class CaptchaInfo {
    public final String captchaId;
    public final String captchaUrl;

    public CaptchaInfo(String captchaId, String captchaUrl) {
        this.captchaId = captchaId;
        this.captchaUrl = captchaUrl;
    }
}
