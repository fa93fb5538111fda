package alipaylogin;

/** Told how an Alipay authorization ended. */
public interface AlipayCallback {
    /** The Alipay SDK failed or is not available. */
    void onSdkException(String msg);

    /** The user authorized: the two values the authorization returned. */
    void onAuthSuccess(String first, String second);
}
