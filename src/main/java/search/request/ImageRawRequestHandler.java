/*
 * Sends image bytes in a multipart POST and wraps the result in a QuestionSolvedResponse. The URL
 * gets rawdata=1, the bytes become a single binary part named img, and the handler's headers are
 * copied onto the request. Exceptions never leave request: each failing stage maps to a negative
 * code, or to the HTTP status when that is not 200.
 */
package search.request;

import android.text.TextUtils;

import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.brivanix.request.QuestionSolvedResponse;
import com.ucweb.common.util.network.URLUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import blockupload.BlockUploadTask;
import multipart.BinaryPart;
import multipart.MultipartBody2;
import multipart.MultipartPart;

public class ImageRawRequestHandler extends RequestHandler<byte[]> {
    @Override
    public QuestionSolvedResponse request(String url, byte[] imageData) {
        // Missing input returns -10 without any network call.
        if (TextUtils.isEmpty(url) || imageData == null) {
            return new QuestionSolvedResponse(-10, "error params  url = " + url);
        }
        try {
            // rawdata=1 separates this upload from JsonRequestHandler, which sends rawdata=0 to
            // the same kind of URL.
            String requestUrl = URLUtil.addParamToUrl(url, "rawdata", "1", true);
            StudyLog.logInfo("StudyRequestHandler", "begin to send raw data request : %s ", requestUrl);
            HttpClientSync httpClient = new HttpClientSync();
            IRequest request = httpClient.getRequest(requestUrl);
            // Some URLs are sent without HTTP/2, using the same rule as the block uploader.
            if (BlockUploadTask.shouldDisableHttp2(requestUrl)) {
                request.disableHttp2();
            }
            MultipartBody2 multipartBody2 = new MultipartBody2(new MultipartPart[]{new BinaryPart("img", imageData)});
            request.setMethod("POST");
            request.setContentType(multipartBody2.getContentType());
            // The whole multipart body is built in memory first so its exact content length can be
            // declared.
            request.setBodyProvider(new BufferedInputStream(new ByteArrayInputStream(multipartBody2.toByteArray())), multipartBody2.getContentLength());
            HashMap<String, String> headerMap = this.headers;
            if (!(headerMap == null || headerMap.size() <= 0)) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }
            IResponse response = httpClient.sendRequest(request);
            // Result codes: -2 for no response object, the status itself for non-200, -3 for an
            // empty body, -4 for a failure reading it, -5 for any earlier exception. Only a
            // non-empty 200 body uses the success constructor.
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
