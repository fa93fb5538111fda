package auth;

import com.bririlin.sdk.android.oss.model.OSSRequest;

import osscredential.CredentialProvider;

/**
 * Signs object-storage requests: gives the authorization for a request's string to sign. It holds
 * no key of its own, so the key getters of the credential provider answer null.
 */
public abstract class AuthorizationProvider implements CredentialProvider {

    /** The authorization header value for the request; may block while it is fetched. */
    public abstract String getAuthorization(OSSRequest request, String content) throws Exception;

    @Override
    public String getAccessKeyId() {
        return null;
    }

    @Override
    public String getAccessKeySecret() {
        return null;
    }

    @Override
    public String getSecurityToken() {
        return null;
    }
}
