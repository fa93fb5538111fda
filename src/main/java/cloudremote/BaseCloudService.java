package cloudremote;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A service of the cloud-drive reader: the subclass gives its path, this class builds the address.
 * The tree names no host for that service, so the address stays empty and the subclasses skip
 * their requests (each returns at once on an empty URL).
 */
public abstract class BaseCloudService {

    /** Host of the cloud-drive reader service; the tree gives none. */
    private static final String HOST = "";

    /** The path of this service below the host, such as "/reader/doc/progress". */
    protected abstract String getPath();

    /** The address of this service, or "" while no host is known. */
    protected String getRequestUrl() {
        if (TextUtils.isEmpty(HOST)) {
            return "";
        }
        return HOST + getPath();
    }

    /** The address of this service for one cloud book (its file id as "fid"), or "" without a host. */
    protected String getBookRequestUrl(String fid) {
        String url = getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "fid=" + Uri.encode(fid == null ? "" : fid);
    }
}
