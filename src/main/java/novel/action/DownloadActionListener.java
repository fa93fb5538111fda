package novel.action;

/**
 * Hears the user's tap on the reader's offline download entry.
 */
public interface DownloadActionListener {

    /** The download entry was tapped. */
    void onDownloadClick();
}
