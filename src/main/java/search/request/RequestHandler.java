/*
 * Base for the search request handlers. It holds the extra headers each subclass copies onto its
 * HTTP request and a helper that reads a response body into a string.
 */
package search.request;

import com.alrivik.brivanix.request.QuestionSolvedResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import app.io.IoUtils;

public abstract class RequestHandler<T> {
    /**
     * Starts empty; PhotoSearchPipeline copies per-request headers in before calling request.
     */
    protected HashMap<String, String> headers = new HashMap<>();

    protected static String readStream(InputStream inputStream) {
        // Uses the platform default charset and adds a newline after every line, so a one-line
        // body "ok" comes back as "ok\n".
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                builder.append(readLine).append('\n');
            }
        } catch (IOException e) {
            // keep whatever was read before the failure
        } finally {
            // The stream is closed whether reading finished or failed, so after an IOException the
            // lines read so far are returned.
            IoUtils.close(inputStream);
        }
        return builder.toString();
    }

    public abstract QuestionSolvedResponse request(String url, T data);
}
