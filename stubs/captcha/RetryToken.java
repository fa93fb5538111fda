/*
 * Stand-in for the account SDK's captcha retry token (the captcha id and image a login must
 * answer), part of a sign-in service that no public registry serves. This build has no account
 * server, so no token is ever handed out; the type only carries what the service would send.
 */
package captcha;

public class RetryToken {
    public final String captchaToken;
    public final String captchaImage;

    public RetryToken(String captchaToken, String captchaImage) {
        this.captchaToken = captchaToken;
        this.captchaImage = captchaImage;
    }
}
