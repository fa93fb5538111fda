package mime;

import mediatype.MediaTypeUtil;

/** The suffix and mime type of file names. */
public final class NuFileNamer {

    private NuFileNamer() {
    }

    /** The suffix of {@code fileName} without its dot; "" when it has none. */
    public static String getSuffix(String fileName) {
        return MediaTypeUtil.getFileExtension(fileName, "");
    }

    /** The mime type of a suffix such as "pdf" or ".pdf"; null when it is unknown. */
    public static String getMimeType(String suffix) {
        return MediaTypeUtil.getMimeType(suffix);
    }
}
