package flowrequest;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import java.io.IOException;

/**
 * One request of the video flow: the subclass puts its params into {@link #url}, then
 * {@link #request()} fetches it on the calling (background) thread.
 */
public abstract class RequestPerformer {

    protected String url;

    /**
     * GETs {@link #url} and returns the response body as text; throws when the request fails or
     * the server answers with an error status.
     */
    protected String request() throws IOException {
        HttpResponse response = Http.get(url).execute();
        if (response == null || !response.isSuccessful()) {
            throw new IOException("request failed: " + response);
        }
        String body = response.string();
        if (body == null) {
            throw new IOException("empty response: " + url);
        }
        return body;
    }
}
