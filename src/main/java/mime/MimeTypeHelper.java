package mime;

import mediatype.MediaTypeUtil;

/** The mime type of a file, from its name's extension. */
public final class MimeTypeHelper {

    private static final MimeTypeHelper INSTANCE = new MimeTypeHelper();

    private MimeTypeHelper() {
    }

    public static MimeTypeHelper getInstance() {
        return INSTANCE;
    }

    /** The mime type of the file at {@code path}; null when its extension is unknown. */
    public String getMimeType(String path) {
        return MediaTypeUtil.getMimeType(MediaTypeUtil.getFileExtension(path, ""));
    }
}
