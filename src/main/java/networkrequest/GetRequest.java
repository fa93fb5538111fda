package networkrequest;

import com.norveza.controller.network.request.HttpRequest2;

/**
 * A GET request: its parameters go into the url's query.
 */
public class GetRequest extends HttpRequest2<GetRequest> {

    public GetRequest(String url) {
        super(url);
        setRequestType(REQUEST_TYPE_GET);
    }
}
