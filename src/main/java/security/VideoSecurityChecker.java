/*
 * Posts the video's url, title, page url and scene as a JSON body to a CMS-configured endpoint
 * from a ThreadManager worker. It reads the code and msg fields of a 200 answer, then hands them
 * to the callback through runOnUiThread.
 */
package security;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cms.CmsConfig;

/**
 * The security check of a video before it is cached: the check service (url from CMS) answers a
 * code and a message for the video's url, title and page. Without a service, or when the request
 * fails, the answer is code 0 (nothing against it). The callback is told on the main thread.
 */
public final class VideoSecurityChecker {

    /** CMS key of the check service url. */
    static final String CMS_CHECK_URL = "video_download_security_check_url";

    /**
     * Applies separately to connecting and to reading, 10 seconds each.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface Callback {
        void onResult(int code, String message);
    }

    private VideoSecurityChecker() {
    }

    public static void check(String url, String title, String pageUrl, String scene, Callback callback) {
        ThreadManager.execute(() -> {
            int code = 0;
            String message = "";
            String service = CmsConfig.getString(CMS_CHECK_URL, "");
            // An empty or missing CMS value skips the request.
            if (!TextUtils.isEmpty(service)) {
                HttpURLConnection connection = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("url", url);
                    body.put("title", title);
                    body.put("page_url", pageUrl);
                    body.put("scene", scene);
                    connection = (HttpURLConnection) new URL(service).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // Any status other than 200 leaves the defaults, and the body is read only for
                    // a 200.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[4096];
                        int n;
                        // read returns -1 at end of stream, which ends the loop. The body is
                        // decoded as UTF-8 only once it is whole, so a character split across
                        // chunks stays intact.
                        while ((n = in.read(chunk)) > 0) {
                            buffer.write(chunk, 0, n);
                        }
                        in.close();
                        JSONObject answer = new JSONObject(buffer.toString("UTF-8"));
                        // A missing or non-numeric code counts as 0, and a missing msg counts as
                        // empty.
                        code = answer.optInt("code", 0);
                        message = answer.optString("msg", "");
                    }
                } catch (Exception e) {
                    // Any failure, such as a bad url, I/O error, timeout or bad JSON, resets the
                    // code to 0.
                    code = 0;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            // These final copies exist because the lambda posted to the UI thread cannot capture
            // the reassigned locals.
            final int resultCode = code;
            final String resultMessage = message;
            // With a null callback the request still runs, but nothing is posted.
            if (callback != null) {
                ThreadManager.runOnUiThread(() -> callback.onResult(resultCode, resultMessage));
            }
        });
    }
}
