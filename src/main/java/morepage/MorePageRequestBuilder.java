package morepage;

import com.norveza.platform.operation.core.Request;

import org.json.JSONObject;

/**
 * Builds the request of the more page operation (MorePageKeys.key). The tree gives neither the
 * meaning nor the parameter names of the four values (its one caller passes empty strings), so
 * none of them is sent.
 */
public class MorePageRequestBuilder {

    public MorePageRequestBuilder(String first, String second, String third, String fourth) {
    }

    public Request<JSONObject> build() {
        return new Request<>(MorePageKeys.key, false);
    }
}
