package net.melsatia;

import java.util.List;
import java.util.Map;

/**
 * Receives the HTTP status code and response headers with the caller-supplied context.
 */
public interface ResponseCodeCallback extends NetworkCallback {

    /**
     * onResponseCode
     *
     * @param code           http response code
     * @param responseHeader http response header
     * @param context        context
     */
    boolean onResponseCode(int code, Map<String, List<String>> responseHeader, Object context);

}
