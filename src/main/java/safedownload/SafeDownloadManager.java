package safedownload;

import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;

/**
 * The safe download channel the download dialog offers for a file not known to be safe: its
 * switch, button style and texts. The tree names no remote key or scan result source for any of
 * them, so the channel stays off, no file is known safe, and the button keeps the default style
 * with empty texts.
 */
public final class SafeDownloadManager {

    private static final SafeDownloadManager INSTANCE = new SafeDownloadManager();

    private SafeDownloadManager() {
    }

    public static SafeDownloadManager getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled() {
        return false;
    }

    /** Whether a scan found the file safe; no scan result is known here. */
    public boolean isSafe(CloudFileInfo info) {
        return false;
    }

    public int getStyle() {
        return 0;
    }

    public String getSafeDownloadBtnTitle() {
        return "";
    }

    public String getSafeDownloadBtnSubTitle() {
        return "";
    }
}
