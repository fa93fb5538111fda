package network;

import com.norveza.controller.network.request.NetRequest;

/**
 * Builds requests to the app's own servers. A request lists its servers' urls in order; the first
 * one that is set is the one the request goes to.
 */
public final class NetworkClient {

    private NetworkClient() {
    }

    /** A POST request to the first non-empty url of {@code urls}. */
    public static NetRequest post(String[] urls) {
        NetRequest request = new NetRequest(firstUrl(urls));
        request.setMethod(NetRequest.METHOD_POST);
        return request;
    }

    private static String firstUrl(String[] urls) {
        if (urls != null) {
            for (String url : urls) {
                if (url != null && !url.isEmpty()) {
                    return url;
                }
            }
        }
        throw new IllegalArgumentException("no server url given");
    }
}
