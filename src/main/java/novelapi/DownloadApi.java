package novelapi;

/**
 * The host's file places and downloads for the novel SDK.
 */
public interface DownloadApi {

    /** The absolute path of a file under the novel folder. */
    String getNovelFilePath(String path);

    /** Downloads a font to path/name. */
    void downloadFont(String url, String path, String name);
}
