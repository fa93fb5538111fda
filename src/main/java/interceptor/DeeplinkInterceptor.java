package interceptor;

import com.alrivik.brivanix.WebCameraUrlInterceptor;

/**
 * Takes the deep links of the scan shortcuts that open the camera at once (see
 * {@link WebCameraUrlInterceptor}); any other link is left to the deep link router.
 */
public final class DeeplinkInterceptor {

    private DeeplinkInterceptor() {
    }

    /** Whether the link was a camera link and has been opened. */
    public static boolean intercept(String deepLink) {
        return WebCameraUrlInterceptor.getInstance().shouldIntercept(deepLink);
    }
}
