package auth;

import com.bririlin.sdk.android.oss.model.OSSRequest;

/** Signs object-storage requests: gives the authorization for a request's string to sign. */
public abstract class AuthorizationProvider {

    /** The authorization header value for the request; may block while it is fetched. */
    public abstract String getAuthorization(OSSRequest request, String content) throws Exception;
}
