/*
 * Fetches image bytes for the image loader, preferring a custom HTTP client and falling back to
 * the library's own downloader. Cloud-drive URLs get the current user's cookie and a referer
 * header. When the caller's extra object is a HashMap, the response's Content-Length is stored in
 * it under "length".
 */
package imageloader;

import android.content.Context;
import android.net.Uri;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.ucweb.common.util.network.URLUtil;

import account.UserIdProvider;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class HttpDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

    private int requiredVersion = 1;
    private int currentVersion = 1;

    public HttpDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String uri, Object object) throws IOException {
        InputStream stream = null;
        // The custom client is used only while the two version fields match; otherwise the base
        // downloader handles the request.
        if (currentVersion == requiredVersion) {
            // HTTP/2 is turned off for this request.
            HttpRequest.Builder request = Http.get(Uri.encode(uri, ""))
                    .disableHttp2(true);
            if (URLUtil.isCloudDriveUrl(uri)) {
                request.addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(String.valueOf(UserIdProvider.getUserId()), false))
                        .addHeader("Referer", CloudDriveCookieModel.getReferer());
            }
            HttpResponse response = request.execute();
            // A failed status or a missing body triggers a second fetch through the base
            // downloader.
            if (!response.isSuccessful() || response.responseBody() == null) {
                stream = super.getStreamFromNetwork(uri, object);
            } else {
                if (object instanceof HashMap) {
                    long length = 0L;
                    try {
                        // A missing or non-numeric header leaves length at 0, and a value above
                        // Integer.MAX_VALUE wraps when it is narrowed to int.
                        length = Long.parseLong(response.getHeaderValue("Content-Length"));
                    } catch (Exception e) {

                    }
                    ((HashMap) object).put("length", new Long(length).intValue());
                }
                // Wraps the body stream in an 8192-byte buffer.
                stream = new BufferedInputStream(response.responseBody().syncBodyStream(), 8192);
            }
        } else {
            stream = super.getStreamFromNetwork(uri, object);
        }
        return stream;
    }
}
