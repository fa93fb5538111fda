/*
 * Serves "pdfimage" requests from the web view by rendering PDF page thumbnails through the PDF
 * viewer module. shouldInterceptRequest returns null for requests it does not handle, so the web
 * view loads them normally. It returns a 404 response for a missing cacheId, an unsupported URL or
 * a thrown error. Thumbnail responses carry the image bytes with an open CORS header and a
 * one-year cache lifetime.
 */
package com.alrivik.office;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.alrivik.office.pdf.PdfModuleManager;
import com.alrivik.office.pdf.IPDFViewerModule;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;

public class OfficeWebResourceHelper {

    /**
     * Error responses have no body but still set Access-Control-Allow-Origin, so page scripts on
     * another origin can read the status.
     */
    private static WebResourceResponse buildErrorResponse(int errorCode, String message) {
        Log.e("OfficeWebSourceRequest", "buildError code:" + errorCode + ", message=" + message);
        WebResourceResponse response = new WebResourceResponse("image/jpeg", "UTF-8", null);
        HashMap<String, String> map = new HashMap<>();
        map.put("Access-Control-Allow-Origin", "*");
        response.setResponseHeaders(map);
        response.setStatusCodeAndReasonPhrase(errorCode, message);
        return response;
    }

    /** The cache id is made of "_"-separated parts: file path, unused, page index, width, height. */
    private static WebResourceResponse buildThumbnailResponse(String cacheId) {
        WebResourceResponse response = null;
        String[] argStrings;
        if (TextUtils.isEmpty(cacheId)) {
            return null;
        }
        // Every null returned from this method lets the request fall through to the web view's
        // default loading instead of producing an error response.
        argStrings = cacheId.split("_");
        if (argStrings.length < 5) {
            return null;
        }
        String filePath;
        int pageIndex, w, h;
        try {
            // The path may itself contain "_", so every part except the last four is rejoined. For
            // example, "/a/my_file.pdf_x_2_120_160" gives path "/a/my_file.pdf", page 2 and 120 by
            // 160, and the part before the page index is skipped.
            filePath = TextUtils.join("_", Arrays.copyOfRange(argStrings, 0, argStrings.length - 4));
            pageIndex = Integer.parseInt(argStrings[argStrings.length - 3]);
            w = Integer.parseInt(argStrings[argStrings.length - 2]);
            h = Integer.parseInt(argStrings[argStrings.length - 1]);
        } catch (Exception e) {
            return null;
        }
        ByteArrayInputStream stream = null;
        try {
            long timeFrom = SystemClock.elapsedRealtime();
            // Any throwable from the module, including a failed cast, is logged and leaves the
            // stream null.
            IPDFViewerModule pdfViewerModule = (IPDFViewerModule) PdfModuleManager.getInstance().getModule();
            byte[] data = pdfViewerModule.getPDFPageThumbnailData(filePath, pageIndex, w, h);
            if (data != null) {
                long timeBitmap = SystemClock.elapsedRealtime();
                stream = new ByteArrayInputStream(data);
                long timeRender = SystemClock.elapsedRealtime();
            }
        } catch (Throwable e) {
            Log.e("OfficeWebSourceRequest", "getPageThumbnailData", e);
        }
        // A null stream, whether from missing data or a failure, returns null rather than an error
        // response.
        if (stream != null) {
            response = new WebResourceResponse("image/*", "UTF-8", stream);
            HashMap<String, String> map = new HashMap<>();
            map.put("Access-Control-Allow-Origin", "*");
            // A max-age of 31536000 seconds lets the web view reuse a thumbnail for the same URL
            // for a year.
            map.put("Cache-Control", "public, max-age=31536000");
            response.setResponseHeaders(map);
        } else {
            Log.e("OfficeWebSourceRequest", "createThumbnailResourceResponse null");
        }
        return response;
    }

    public static WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        Uri uri = request.getUrl();
        // The scheme match ignores case; any other scheme is left to the web view.
        if (!"pdfimage".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        try {
            String cacheId = uri.getQueryParameter("cacheId");
            if (TextUtils.isEmpty(cacheId)) {
                return buildErrorResponse(404, "cacheId is null");
            }
            // This test runs on the full URL string, so unlike the scheme check it is
            // case-sensitive.
            if (uri.toString().startsWith("pdfimage://thumbnail")) {
                return buildThumbnailResponse(cacheId);
            }
            return buildErrorResponse(404, "is not support");
        } catch (Throwable throwable) {
            Log.e("OfficeWebSourceRequest", "shouldInterceptPDFRequest", throwable);
            // The throwable's message becomes the reason phrase and may be null.
            return buildErrorResponse(404, throwable.getMessage());
        }
    }
}
