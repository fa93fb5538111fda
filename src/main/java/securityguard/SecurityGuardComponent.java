/*
 * Signs input strings with the security guard SDK's secure signature component. Both sign and
 * signWithNumber funnel into signRequest, which builds a fresh param context on each call.
 * signWithNumber needs no caller context because it uses the app-wide one. getSecurityToken never
 * returns a value: it always throws a no-component SecException.
 */
package securityguard;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;

import app.security2.Component;
import appcontext.AppContextHolder;

/**
 * The security component backed by the security guard SDK's signature component.
 */
public class SecurityGuardComponent implements Component {
    /**
     * Set as requestType on every request that signRequest builds.
     */
    private static final int REQUEST_TYPE_SIGN = 3;

    @Override
    public String sign(Context context, String input, String key) throws SecException {
        // The key and input swap places here to match signRequest's (context, appKey, input)
        // order.
        return signRequest(context, key, input);
    }

    @Override
    public String getSecurityToken(Context context) throws SecException {
        // The SDK stand-in (stubs) has no token component, so this fails as a missing component does.
        throw new SecException("security token component not present", SecException.ERROR_NO_COMPONENT);
    }

    @Override
    public String signWithNumber(String keyId, String input) throws SecException {
        // The keyId becomes the appKey, and the app-wide context replaces a caller-supplied one.
        return signRequest(AppContextHolder.getContext(), keyId, input);
    }

    private String signRequest(Context context, String appKey, String input) throws SecException {
        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.appKey = appKey;
        paramContext.paramMap.put("INPUT", input);
        paramContext.requestType = REQUEST_TYPE_SIGN;
        // Any SecException from the SDK reaches the caller unchanged.
        return SecurityGuardManager.getInstance(context).getSecureSignatureComp().signRequest(paramContext, null);
    }
}
