package mime;

import mediatype.MediaTypeUtil;

/** The mime types of downloaded files, from their paths or file types. */
public final class DownloadNameResolver {

    private static final DownloadNameResolver INSTANCE = new DownloadNameResolver();

    private DownloadNameResolver() {
    }

    public static DownloadNameResolver getInstance() {
        return INSTANCE;
    }

    /** The mime type of the file at {@code path}; null when its extension is unknown. */
    public String getMimeTypeFromPath(String path) {
        return MediaTypeUtil.getMimeType(MediaTypeUtil.getFileExtension(path, ""));
    }

    /** The mime type of an extension such as "mp4" or ".mp4"; null when it is unknown. */
    public String getMimeTypeFromExtension(String extension) {
        return MediaTypeUtil.getMimeType(extension);
    }
}
