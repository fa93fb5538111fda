package nw;

import android.text.TextUtils;

import com.norveza.controller.network.request.HttpRequest2;

/**
 * Builds the requests of a template page from its addresses: a route request reads the page with
 * GET, a path request posts to it. The first non-empty address is the one asked.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    @SuppressWarnings("rawtypes")
    public static HttpRequest2 buildRouteRequest(String[] urlPaths) {
        HttpRequest2 request = new HttpRequest2(firstUrl(urlPaths));
        request.setRequestType(HttpRequest2.REQUEST_TYPE_GET);
        return request;
    }

    @SuppressWarnings("rawtypes")
    public static HttpRequest2 buildPathRequest(String[] urlPaths) {
        HttpRequest2 request = new HttpRequest2(firstUrl(urlPaths));
        request.setRequestType(HttpRequest2.REQUEST_TYPE_POST);
        return request;
    }

    private static String firstUrl(String[] urlPaths) {
        if (urlPaths != null) {
            for (String url : urlPaths) {
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return "";
    }
}
