/*
 * Searches for an image given by its URL with a GET request and wraps the result in a
 * QuestionSolvedResponse. The encoded image URL is passed to StringCrypto.buildUrl under the name
 * photo, and the handler's headers are copied on. Failures map to the same codes as the other
 * handlers.
 */
package search.request;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import java.util.HashMap;
import java.util.Map;

import urlutil.StringCrypto;

public class ImageUrlRequestHandler extends RequestHandler<String> {
    @Override
    public QuestionSolvedResponse request(String url, String imageUrl) {
        // Both URLs are required; if either is empty, -10 is returned before any request is built.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(imageUrl)) {
            return new QuestionSolvedResponse(-10, "error params  url = " + url);
        }
        try {
            // Uri.encode escapes the image URL, so its own query characters cannot break the outer
            // URL.
            String buildUrl = StringCrypto.buildUrl(url, "photo", Uri.encode(imageUrl));
            StudyLog.logInfo("StudyRequestHandler", "begin to send image_url  request ( %s )", buildUrl);
            HttpClientSync httpClient = new HttpClientSync();
            IRequest request = httpClient.getRequest(buildUrl);
            // Unlike the raw and JSON handlers, this path never checks the HTTP/2 rule and sends
            // no body.
            request.setMethod("GET");
            HashMap<String, String> headerMap = this.headers;
            if (!(headerMap == null || headerMap.size() <= 0)) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }
            IResponse response = httpClient.sendRequest(request);
            // -2 means no response object, a non-200 status is passed through as the code, -3 an
            // empty body, -4 a failure while reading it, -5 any exception while building or
            // sending.
            if (response == null) {
                return new QuestionSolvedResponse(-2, "trigger request error");
            } else if (response.getStatusCode() != 200) {
                return new QuestionSolvedResponse(response.getStatusCode(), "http error");
            } else {
                try {
                    String body = RequestHandler.readStream(response.readResponse());
                    if (TextUtils.isEmpty(body)) {
                        return new QuestionSolvedResponse(-3, "read response data error");
                    }
                    return new QuestionSolvedResponse(body);
                } catch (Exception e) {
                    return new QuestionSolvedResponse(-4, "unknown error : " + e.getMessage());
                }
            }
        } catch (Exception e) {
            return new QuestionSolvedResponse(-5, "unknown error : " + e.getMessage());
        }
    }
}
