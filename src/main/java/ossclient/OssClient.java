package ossclient;

import com.bririlin.sdk.android.oss.ClientException;
import com.bririlin.sdk.android.oss.ServiceException;
import com.uc.framework.fileupdown.upload.oss.OssUploadCall;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ossmodel.UploadResponse;
import ossrequest.OssUploadRequest;
import ossupload.OssUploadResult;

/**
 * Sends the object-storage (OSS) upload requests of an upload task over HTTP.
 */
public class OssClient {

    /**
     * PUTs the request's bytes to its signed part URL with its headers, reporting the progress,
     * and answers the response status, request id and headers. A status outside 2xx is thrown as
     * a ServiceException carrying the status and the body.
     */
    public UploadResponse uploadPart(OssUploadTask task, OssUploadRequest request) throws ClientException, ServiceException {
        HttpURLConnection connection = null;
        try {
            long total = request.getContentLength() >= 0 ? request.getContentLength()
                    : task.getTaskConfig() != null ? task.getTaskConfig().getLength() : -1;
            connection = send(task, request, "PUT", null, total);
            UploadResponse response = new UploadResponse();
            response.setStatusCode(connection.getResponseCode());
            response.setRequestId(connection.getHeaderField("x-oss-request-id"));
            response.setResponseHeader(readHeaders(connection));
            return response;
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * POSTs a form upload: the request's stream is the whole multipart body, written with the
     * boundary of {@link OssUploadCall}. Answers the status, request id, headers and the body the
     * storage answered (the server callback's reply); a status outside 2xx is thrown as a
     * ServiceException carrying the status and the body.
     */
    public OssUploadResult formUpload(OssUploadTask task, OssUploadRequest request) throws ClientException, ServiceException {
        HttpURLConnection connection = null;
        try {
            connection = send(task, request, "POST", "multipart/form-data; boundary=" + OssUploadCall.boundary, -1);
            OssUploadResult result = new OssUploadResult(readBody(connection.getInputStream()));
            result.setStatusCode(connection.getResponseCode());
            result.setRequestId(connection.getHeaderField("x-oss-request-id"));
            result.setResponseHeader(readHeaders(connection));
            return result;
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends the request's stream with its headers (and the content type when given), reporting the
     * progress after each 8 KB; a known total is sent with a fixed length, else chunked. A status
     * outside 2xx is thrown as a ServiceException.
     */
    private static HttpURLConnection send(OssUploadTask task, OssUploadRequest request, String method,
                                          String contentType, long total) throws IOException, ServiceException {
        HttpURLConnection connection = (HttpURLConnection) request.getUri().toURL().openConnection();
        int timeoutMs = task.getTimeoutMs();
        if (timeoutMs > 0) {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
        }
        connection.setRequestMethod(method);
        connection.setDoOutput(true);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        if (total > 0) {
            connection.setFixedLengthStreamingMode(total);
        } else {
            connection.setChunkedStreamingMode(0);
        }
        try {
            InputStream in = request.getInputStream();
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            long sent = 0;
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                sent += read;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, sent, total > 0 ? total : sent);
                }
            }
            out.flush();
            out.close();
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        }
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            String body = readBody(connection.getErrorStream());
            String requestId = connection.getHeaderField("x-oss-request-id");
            connection.disconnect();
            throw new ServiceException(status, body, tagValue(body, "Code"), requestId, tagValue(body, "HostId"), body);
        }
        return connection;
    }

    private static Map<String, String> readHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null && field.getValue() != null && !field.getValue().isEmpty()) {
                headers.put(field.getKey(), field.getValue().get(0));
            }
        }
        return headers;
    }

    private static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The text of the first &lt;tag&gt; element of an error body, or null. */
    private static String tagValue(String body, String tag) {
        int start = body.indexOf("<" + tag + ">");
        int end = body.indexOf("</" + tag + ">");
        if (start < 0 || end < start) {
            return null;
        }
        return body.substring(start + tag.length() + 2, end);
    }
}
