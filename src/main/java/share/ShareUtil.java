package share;

/** Sharing helpers' common result type. */
public final class ShareUtil {

    private ShareUtil() {
    }

    /** The outcome of a share request: whether it was started, and why not when it failed. */
    public static final class ShareResult {
        public final boolean success;
        public final String message;

        public ShareResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
