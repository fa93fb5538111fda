package uploaderror;

/** Codes kept by the upload listener's statistics; read as they stand. */
public final class UploadErrorCodes {

    /** The code of the error table in use. */
    public static int value;

    private UploadErrorCodes() {
    }
}
