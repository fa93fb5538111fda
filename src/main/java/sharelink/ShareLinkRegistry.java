package sharelink;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells the cloud drive's share links apart in a text: a file share is a link to the share host
 * under /s/, a shared album a link under /p/. The link's last path segment is the pwd id, its
 * "pwd" query parameter the passcode.
 */
public final class ShareLinkRegistry {

    private static final String SHARE_HOST = "share.drive.example";
    private static final String FILE_PATH = "/s/";
    private static final String ALBUM_PATH = "/p/";

    private static final ShareLinkRegistry sInstance = new ShareLinkRegistry();

    private ShareLinkRegistry() {
    }

    public static ShareLinkRegistry getInstance() {
        return sInstance;
    }

    /** Whether the text holds a file or album share link somewhere in it. */
    public boolean containsShareLink(String text) {
        return !TextUtils.isEmpty(text)
                && (text.contains(SHARE_HOST + FILE_PATH) || text.contains(SHARE_HOST + ALBUM_PATH));
    }

    public boolean isFileShareLink(String url) {
        return hasSharePath(url, FILE_PATH);
    }

    public boolean isAlbumShareLink(String url) {
        return hasSharePath(url, ALBUM_PATH);
    }

    /** The url when it is a file share link (the link the share dialog opens), else "". */
    public String parseShareUrl(String url) {
        return isFileShareLink(url) ? url : "";
    }

    /** The url when it is a file or album share link, else "". */
    public String parseShareLink(String url) {
        return isFileShareLink(url) || isAlbumShareLink(url) ? url : "";
    }

    private static boolean hasSharePath(String url, String pathPrefix) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            return SHARE_HOST.equalsIgnoreCase(uri.getHost()) && path != null && path.startsWith(pathPrefix)
                    && !TextUtils.isEmpty(uri.getLastPathSegment());
        } catch (RuntimeException e) {
            return false;
        }
    }
}
