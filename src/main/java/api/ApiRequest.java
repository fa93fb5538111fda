package api;

import com.norveza.controller.network.request.HttpRequest2;

/**
 * A request to one of the app's own service APIs: an HttpRequest2 for the given url, built with
 * its addParam/setParams chain and sent with execute/enqueue.
 */
public class ApiRequest extends HttpRequest2<ApiRequest> {

    public ApiRequest(String url) {
        super(url);
    }
}
