/*
 * Turns a web view image request into a bitmap cache lookup. interceptRequest filters by scheme,
 * or by host and path, and copies the size, quality and flag query parameters into a CacheRequest.
 * It resolves that request through BitmapCachePaths and wraps the result as an image/jpeg
 * response. Requests it does not handle return null. Handled requests that fail, including by
 * throwing, get a 404. Every resolved lookup is reported with its status, limits and timings.
 */
package webcache;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.alrivik.brivanix.cache.BitmapCachePaths;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheRequest;

import appcontext.AppContextHolder;
import logging.Logger2;

import fv2.KeyValueStore;
import logging.AppLogger;
import util.StringUtils2;
import util.ScreenUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;

/**
 * Serves JPEG bytes from the local bitmap cache to the web view. It answers requests on the
 * BrivanixCache scheme, or requests to the cache host that have a cache path.
 */
public class BrivanixCacheInterceptor
{
    /**
     * Builds a response with no body, the given status code and reason phrase, and the same
     * wildcard CORS header as a success, then logs the code and phrase.
     */
    private static WebResourceResponse createErrorResponse(int i, String s)
    {
        WebResourceResponse webresourceresponse = new WebResourceResponse("image/jpeg", "UTF-8", null);
        HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put("Access-Control-Allow-Origin", "*");
        webresourceresponse.setResponseHeaders(hashmap);
        webresourceresponse.setStatusCodeAndReasonPhrase(i, s);
        AppLogger.getInstance().log((new StringBuilder("create Image URL fail ")).append(i).append(" ").append(s).toString());
        return webresourceresponse;
    }

    private static WebResourceResponse createCachedResponse(@NonNull CacheEntry cacheentry)
    {
        // Any nonzero cache status becomes a 404, whatever data the entry holds.
        if (cacheentry.status != 0) {
            return createErrorResponse(404, "error");
        }
        else {
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(cacheentry.data);
            WebResourceResponse webresourceresponse = new WebResourceResponse("image/jpeg", "UTF-8", bytearrayinputstream);
            HashMap<String, String> hashmap = new HashMap<>();
            hashmap.put("Access-Control-Allow-Origin", "*");
            webresourceresponse.setResponseHeaders(hashmap);
            AppLogger appLogger = AppLogger.getInstance();
            StringBuilder sb = new StringBuilder("create Image URL success ");
            CacheEntry cacheEntry = cacheentry;
            byte[] bArr = cacheEntry.data;
            sb.append(bArr != null ? bArr.length : -1);
            appLogger.log(sb.toString());
            return webresourceresponse;
        }
    }
    
    public static WebResourceResponse interceptRequest(WebResourceRequest webResourceRequest)
    {
        // Returning null here means the request is not handled at all, unlike the 404 responses
        // below.
        if (webResourceRequest == null || webResourceRequest.getUrl() == null)
        {
            return null;
        }
        Uri parse = webResourceRequest.getUrl();
        // Non-custom schemes are only handled for the cache host with a cache path
        if (!"BrivanixCache".equalsIgnoreCase(parse.getScheme()))
        {
            String host = parse.getHost();
            String path = parse.getPath();
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
                return null;
            }
            // Host suffix and path substring match case-insensitively, so a host like
            // "img.BrivanixCache.app.example" qualifies.
            String lowerCase = host.toLowerCase();
            String lowerCase2 = path.toLowerCase();
            // Both tests must pass. For example, host cdn.webarcache.app.example with path
            // /webarcache/x passes, while the same host with path /x returns null.
            if  (!lowerCase.endsWith("webarcache.app.example") || !lowerCase2.contains("webarcache")) {
                return null;
            }
        }
        // Start time of the duration reported at the end.
        long currentTimeMillis = System.currentTimeMillis();
        try
        {
            String uri = parse.toString();
            AppLogger.getInstance().log("Image URL request " + uri);
            String queryParameter = parse.getQueryParameter("brivanixCacheId");
            String queryParameter2 = parse.getQueryParameter("maxShortLength");
            String queryParameter3 = parse.getQueryParameter("maxLongLength");
            String queryParameter4 = parse.getQueryParameter("maxFileSize");
            String queryParameter5 = parse.getQueryParameter("startTime");
            String queryParameter6 = parse.getQueryParameter("useLastingCache");
            // Android treats a present value as true unless it is "false" or "0", ignoring case.
            boolean booleanQueryParameter = parse.getBooleanQueryParameter("compressionUpgrade", false);
            // The cache id is required; without it the request gets a 404 instead of falling
            // through.
            if (TextUtils.isEmpty(queryParameter))
            {
                return createErrorResponse(404, "unkonwn");
            }
            // The default short-side limit is the smaller screen dimension; on a 1080x2340 screen,
            // a missing maxShortLength gives 1080.
            int min = Math.min(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            long parseLongOrDefault = StringUtils2.parseLongOrDefault(queryParameter2, min);
            // A missing maxLongLength becomes -1.
            long parseLongOrDefault2 = StringUtils2.parseLongOrDefault(queryParameter3, -1);
            // maxFileSize defaults to 1048576, or to Long.MAX_VALUE (no cap) when
            // compressionUpgrade is set.
            long parseLongOrDefault3 = StringUtils2.parseLongOrDefault(queryParameter4, booleanQueryParameter ? Long.MAX_VALUE : 1048576);
            CacheRequest cacheRequest = CacheRequest.create(queryParameter, CacheRequest.OutputType.JPEG_DATA);
            // A request that create cannot build is answered with a 404.
            if (cacheRequest == null) {
                return createErrorResponse(404, "unkonwn");
            }
            String queryParameter7 = parse.getQueryParameter("quality");
            if (!StringUtils2.isEmpty(queryParameter7))
            {
                try {
                    float floatValue = Float.valueOf(queryParameter7);
                    // Quality is applied only within (0, 1]; 0.8 is used, while 0, 1.5 or
                    // unparsable text keeps the request's default.
                    if ((floatValue <= 1.0F) && (floatValue > 0.0F)) {
                        cacheRequest.quality = floatValue;
                    }
                } catch (Throwable throwable){
                    // malformed quality keeps the default
                }
            }
            cacheRequest.forceDecode = parse.getBooleanQueryParameter("forceDecode", false);
            cacheRequest.compressionUpgrade = booleanQueryParameter;
            cacheRequest.forceUseOriginFile = parse.getBooleanQueryParameter("forceUseOriginFile", false);
            // With compressionUpgrade, a missing maxShortLength becomes -1 instead of the screen
            // default, though the reported s_l still shows the screen default.
            if (booleanQueryParameter) {
                cacheRequest.maxShortLength = (int)StringUtils2.parseLongOrDefault(queryParameter2, -1);
            }
            else {
                cacheRequest.maxShortLength = (int)parseLongOrDefault;
            }
            cacheRequest.maxFileSize = parseLongOrDefault3;
            // The long limits are narrowed to int, so a value beyond int range wraps.
            cacheRequest.maxLongLength = (int)parseLongOrDefault2;
            // Only when useLastingCache is "1" is a stored local path looked up by cache id, and
            // it is set only if that file exists.
            if ("1".equalsIgnoreCase(queryParameter6))
            {
                String string2 = KeyValueStore.getString(AppContextHolder.getContext(), "94c51e038a9d2933e6193af6f83852ec", queryParameter, "");
                if (new File(string2).exists()) {
                    cacheRequest.localPath = string2;
                }
            }
            CacheEntry cacheEntry = BitmapCachePaths.resolve(cacheRequest);
            WebResourceResponse webresourceresponse = createCachedResponse(cacheEntry);
            String queryParameter8 = parse.getScheme();
            // The scheme is lowercased for the report's http flag, and a null scheme counts as
            // empty.
            if (queryParameter8 != null) queryParameter8 = queryParameter8.toLowerCase(); else {
                queryParameter8 = "";
            }
            // req_time is measured from the startTime query value, with 0 used when it is absent.
            long currentTimeMillis2 = StringUtils2.parseLongOrDefault(queryParameter5, 0);
            long duration = System.currentTimeMillis() - currentTimeMillis;
            // After the duration, the arguments alternate key and value; tag is null when the
            // query has none.
            AccountExitAction.report(duration, "flag", "web_get", "code", String.valueOf(cacheEntry.status),
                    "maxFileSize", String.valueOf(parseLongOrDefault3), "http", queryParameter8.contains("http") ? "1" : "0", "tag",  parse.getQueryParameter("tag"),
                    "req_time", String.valueOf(System.currentTimeMillis() - currentTimeMillis2), "s_l", String.valueOf(parseLongOrDefault), "l_l", String.valueOf(parseLongOrDefault2));
            return webresourceresponse;
        }
        catch (Exception exception)
        {
            // Any exception during parsing, lookup or reporting is logged and answered with the
            // 404 below, never rethrown.
            Logger2.error("", exception);
        }
        return createErrorResponse(404, "unkonwn");
    }
}
