package novelapi;

import android.util.Base64;

import com.uc.base.net.IHttpEventListener;
import com.uc.encrypt.EncryptHelper;

import java.nio.charset.StandardCharsets;

import app.json.JsonUtils;
import novelhttp.NovelHttp;

/**
 * Posts a request body to a path of the book service in the encrypted form its novel endpoints
 * use: the body as JSON, encrypted and Base64-encoded (NO_WRAP), the form in which the answer
 * comes back to listeners such as {@code http.EncryptedHttpListener}.
 */
public final class NovelApiClient {

    private NovelApiClient() {
    }

    /** Sends {@code body} to {@code path} on a worker thread; {@code listener} hears the answer. */
    public static void post(Object body, String path, IHttpEventListener listener) {
        String json = JsonUtils.stringify(body);
        byte[] encrypted = EncryptHelper.encrypt(json.getBytes(StandardCharsets.UTF_8));
        NovelHttp.streamRequest(Base64.encodeToString(encrypted, Base64.NO_WRAP), null, path, listener);
    }
}
