// Stand-in for the device security component SDK (com.alibaba.wireless.security), which no public
// registry serves. Without it no security component is present: getInterface gives null, and signing
// fails with a SecException.
package com.alibaba.wireless.security.open;

import android.content.Context;

public class SecurityGuardManager {

    private static volatile SecurityGuardManager sInstance;

    /** Signs requests with the app's key held by the component. */
    public interface SecureSignatureComponent {
        String signRequest(SecurityGuardParamContext context, String authCode) throws SecException;
    }

    private final SecureSignatureComponent signature = (context, authCode) -> {
        throw new SecException("security component not present", SecException.ERROR_NO_COMPONENT);
    };

    protected SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SecurityGuardManager.class) {
                if (sInstance == null) {
                    sInstance = new SecurityGuardManager();
                }
            }
        }
        return sInstance;
    }

    /** The component of this type; null as no component is present. */
    public <T> T getInterface(Class<T> type) {
        return null;
    }

    public SecureSignatureComponent getSecureSignatureComp() {
        return signature;
    }
}
