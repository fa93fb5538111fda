package cloudprint;

/**
 * The certificate page's cloud print manager (CloudPrintManagerFactory.create() hands one out).
 * Its attempt steps (login check, Taobao bind, source prepare) report to a {@link Callback} with a
 * {@link Result}: 0 success, -1 not logged in, -2 bind failed, -3 source not prepared.
 */
public interface CloudPrintManager {

    /** What is to be printed; the URL is filled in once the image is uploaded. */
    class Source {
        public String url;

        public Source() {
        }

        public Source(String url) {
            this.url = url;
        }
    }

    /** The outcome of one print attempt. */
    class Result {
        public final int code;
        public final String message;

        public Result(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    interface Callback {
        /** The bind step has ended, successfully or not. */
        void onBindFinish();

        void onResult(Result result);
    }
}
