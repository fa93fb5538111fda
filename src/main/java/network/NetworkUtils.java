package network;

import android.content.Context;

import com.norveza.controller.network.request.HttpRequest2;

import api.ApiRequest;

/** Connectivity checks of the reader and its stats uploads; see {@link app.cms3.NetworkUtils}. */
public final class NetworkUtils {

    /*
     * The platform's request settings that the requesters read before building a request (see
     * {@link netconfig.NetworkConfig}): the network mode, 0 for the normal request path, under the
     * names its readers give it, and the connect timeout in milliseconds.
     */
    public static final int mode = netconfig.NetworkConfig.MODE_NORMAL;
    public static final int requestMode = mode;
    public static final int REQUEST_MODE = mode;
    public static final int networkMode = mode;
    public static final int networkType = mode;
    public static final int flags = mode;
    public static final int initFlag = mode;
    public static final int env = mode;
    public static final int state = mode;

    /** Connect timeout in milliseconds. */
    public static final int timeout = netconfig.NetworkConfig.timeout;
    public static final int defaultTimeout = timeout;

    private NetworkUtils() {
    }

    /** Whether the active network is connected. */
    public static boolean isConnected(Context context) {
        return app.cms3.NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return app.cms3.NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * A request to the first non-empty address of urlPaths (as {@code nw.NetworkUtils} picks it),
     * with the request's default method; an empty url when none is given.
     */
    public static HttpRequest2 createRequest(String[] urlPaths) {
        if (urlPaths != null) {
            for (String url : urlPaths) {
                if (!android.text.TextUtils.isEmpty(url)) {
                    return new ApiRequest(url);
                }
            }
        }
        return new ApiRequest("");
    }

    /** A POST request to url that sends content (JSON text) as its body. */
    public static HttpRequest2 createPostRequest(String url, String content) {
        return new ApiRequest(url).setRequestType(HttpRequest2.REQUEST_TYPE_POST).setPostBody(content);
    }

    /** The same as {@link #createPostRequest(String, String)}. */
    public static HttpRequest2 buildPostRequest(String url, String content) {
        return createPostRequest(url, content);
    }
}
