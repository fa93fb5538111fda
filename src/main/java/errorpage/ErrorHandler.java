package errorpage;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The remote error page of the search web view: a page the web core may load in place of a
 * failed one, carrying the failed url, that the web view retries silently.
 * <p>
 * The tree names no address for that remote page, so none is known here: no url counts as the
 * remote error page, such a load is never let through, and the local error view that
 * ContentWebView shows for a failed load is what the user sees.
 */
public final class ErrorHandler {

    private static final ErrorHandler INSTANCE = new ErrorHandler();

    /** Address of the remote error page; the tree names none, so it stays empty. */
    private static final String REMOTE_ERROR_PAGE_PREFIX = "";

    /** Query parameter of the remote error page that carries the failed url. */
    private static final String PARAM_URL = "url";

    /** The failed url of the last remote error page that was held back, until a page finishes. */
    private String mPendingErrorUrl;

    private ErrorHandler() {
    }

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    /** Whether the url is the remote error page. */
    public static boolean isRemoteErrorPage(String url) {
        return !TextUtils.isEmpty(REMOTE_ERROR_PAGE_PREFIX)
                && !TextUtils.isEmpty(url)
                && url.startsWith(REMOTE_ERROR_PAGE_PREFIX);
    }

    /** The failed url that a remote error page carries; any other url comes back as it is. */
    public static String extractUrl(String url) {
        if (!isRemoteErrorPage(url)) {
            return url;
        }
        String failedUrl = Uri.parse(url).getQueryParameter(PARAM_URL);
        return TextUtils.isEmpty(failedUrl) ? url : failedUrl;
    }

    /**
     * Takes over a navigation to the remote error page: it is not loaded, so the local error view
     * stays. Returns true when the url was taken over.
     */
    public static boolean handleUrl(String url) {
        if (!isRemoteErrorPage(url)) {
            return false;
        }
        synchronized (INSTANCE) {
            INSTANCE.mPendingErrorUrl = extractUrl(url);
        }
        return true;
    }

    /** A page finished loading: the held-back remote error page is done with. */
    public synchronized void onPageFinished() {
        mPendingErrorUrl = null;
    }
}
