/*
 * POSTs a JSON string to the search URL and wraps the reply in a QuestionSolvedResponse. It takes
 * the same steps as ImageRawRequestHandler: rawdata parameter, optional HTTP/2 opt-out, header
 * copy, then status and body checks. The differences are rawdata=0 and an application/json body
 * sent straight from the string's bytes.
 */
package search.request;

import android.text.TextUtils;

import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.brivanix.request.QuestionSolvedResponse;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import blockupload.BlockUploadTask;

public class JsonRequestHandler extends RequestHandler<String> {
    @Override
    public QuestionSolvedResponse request(String url, String json) {
        // An empty URL or empty JSON returns -10 before anything is sent.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(json)) {
            return new QuestionSolvedResponse(-10, "error params  url = " + url);
        }
        try {
            // rawdata=0 separates this JSON request from the raw image upload, which sends 1.
            String requestUrl = URLUtil.addParamToUrl(url, "rawdata", "0", true);
            StudyLog.logInfo("StudyRequestHandler", "begin to send raw data request : %s ", requestUrl);
            HttpClientSync httpClient = new HttpClientSync();
            IRequest request = httpClient.getRequest(requestUrl);
            if (BlockUploadTask.shouldDisableHttp2(requestUrl)) {
                request.disableHttp2();
            }
            request.setMethod("POST");
            request.setContentType("application/json");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            request.setBodyProvider(json.getBytes());
            HashMap<String, String> headerMap = this.headers;
            // Only headers put on this handler are added; a null or empty map adds none.
            if (!(headerMap == null || headerMap.size() <= 0)) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }
            IResponse response = httpClient.sendRequest(request);
            // -2 for no response, the HTTP status for non-200, -3 for an empty body, -4 for a read
            // failure, -5 for any exception before that.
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
