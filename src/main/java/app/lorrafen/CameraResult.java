package app.lorrafen;

/**
 * Outcome of handling the shared images, as reported to the trace and the stats. Code 0 means
 * success; failures use negative codes.
 */
public class CameraResult {

    int code;
    String message;

    private CameraResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static CameraResult of(int code, String message) {
        return new CameraResult(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
