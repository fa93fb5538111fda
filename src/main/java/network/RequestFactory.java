package network;

import android.text.TextUtils;

import com.norveza.controller.network.request.HttpRequest2;

/**
 * Builds the HTTP requests of the novel cloud services from the addresses that
 * {@code urls.UrlBuilder.build} gives: the first non-empty address is the one asked. The callers
 * add form parameters and upload data (the bookmark sync sends the whole bookmark list), so the
 * request is a POST.
 */
public final class RequestFactory {

    private RequestFactory() {
    }

    @SuppressWarnings("rawtypes")
    public static HttpRequest2 createRequest(String[] urls) {
        String url = "";
        if (urls != null) {
            for (String candidate : urls) {
                if (!TextUtils.isEmpty(candidate)) {
                    url = candidate;
                    break;
                }
            }
        }
        HttpRequest2 request = new HttpRequest2(url);
        request.setRequestType(HttpRequest2.REQUEST_TYPE_POST);
        return request;
    }
}
