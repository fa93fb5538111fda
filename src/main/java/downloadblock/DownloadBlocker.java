package downloadblock;

import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;
import com.ucweb.common.util.network.URLUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Hosts whose downloads are refused. The tree names no remote resource for the list, so it
 * starts empty and no download is blocked.
 */
public final class DownloadBlocker {

    private static final Set<String> sBlockedHosts = Collections.synchronizedSet(new HashSet<>());

    private DownloadBlocker() {
    }

    /** Whether the file's download URL or its page lies on a blocked host. */
    public static boolean isBlocked(CloudFileInfo info) {
        if (info == null || sBlockedHosts.isEmpty()) {
            return false;
        }
        return isBlockedUrl(info.downloadUrl) || isBlockedUrl(info.pageUrl);
    }

    private static boolean isBlockedUrl(String url) {
        String host = url == null ? null : URLUtil.getHost(url);
        return host != null && sBlockedHosts.contains(host);
    }
}
