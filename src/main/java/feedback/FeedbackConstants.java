package feedback;

/**
 * Addresses of the feedback pages.
 */
public final class FeedbackConstants {

    /** The feedback page, the same one the user feedback controller opens by default. */
    public static final String DEFAULT_URL = "https://feedback.example/wap/feedback/feedback/index";

    private FeedbackConstants() {
    }
}
