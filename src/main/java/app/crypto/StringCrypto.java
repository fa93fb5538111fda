package app.crypto;

import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

/**
 * Builds the signed request URLs of the cloud drive: a base address, a path under it and the file
 * the request is about, signed as the drive's server expects.
 */
public final class StringCrypto {

    private StringCrypto() {
    }

    /**
     * {@code baseUrl} followed by {@code path} (either may carry a query already), with the file
     * id {@code fid} added as the "fid" parameter when given, then signed.
     */
    public static String build(String baseUrl, String path, String fid) {
        StringBuilder url = new StringBuilder(baseUrl == null ? "" : baseUrl);
        if (!TextUtils.isEmpty(path)) {
            boolean baseSlash = url.length() > 0 && url.charAt(url.length() - 1) == '/';
            boolean pathSlash = path.startsWith("/");
            if (baseSlash && pathSlash) {
                url.append(path, 1, path.length());
            } else if (!baseSlash && !pathSlash && url.length() > 0 && !path.startsWith("?")) {
                url.append('/').append(path);
            } else {
                url.append(path);
            }
        }
        if (!TextUtils.isEmpty(fid)) {
            url.append(url.indexOf("?") >= 0 ? '&' : '?').append("fid=").append(Uri.encode(fid));
        }
        return CloudDriveHelper.signUrl(url.toString());
    }
}
