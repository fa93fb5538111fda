package ip1;

/** How a file is handed to another app: its path, and its MIME type when known. */
public final class FileOpenHelper {

    private FileOpenHelper() {
    }

    public static class Params {
        public String path;
        /** Empty: the type comes from the path's extension. */
        public String mimeType;
    }
}
