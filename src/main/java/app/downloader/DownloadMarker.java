package app.downloader;

/**
 * Empty marker interface that declares no methods.
 */
public interface DownloadMarker {
}
