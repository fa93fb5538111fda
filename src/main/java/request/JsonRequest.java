package request;

import com.norveza.controller.network.request.HttpRequest2;

/**
 * A request whose response is read as a JSON object (see the welfare task query).
 */
public class JsonRequest extends HttpRequest2<JsonRequest> {

    public JsonRequest(String url) {
        super(url);
    }
}
