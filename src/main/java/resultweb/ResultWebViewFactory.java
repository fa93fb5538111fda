package resultweb;

import com.alrivik.feature.webwindow.WebViewWarmUpManager;

/**
 * The web views of the study result pages. Their web core is warmed up ahead of time, so that
 * opening the first result does not wait for it to start.
 */
public final class ResultWebViewFactory {

    public static final ResultWebViewFactory INSTANCE = new ResultWebViewFactory();

    /** The holder the study topic tab resets when it stops. */
    public static final StudyStatsHolder statsHolder = new StudyStatsHolder();

    private ResultWebViewFactory() {
    }

    public static final class StudyStatsHolder {

        private StudyStatsHolder() {
        }

        /** Starts the web core warm-up once (a hidden blank page that is dropped afterwards). */
        public static void warmUp() {
            WebViewWarmUpManager.getInstance();
        }

        /** Ends a topic session: the warmed-up web core is kept for the next one, nothing else is held. */
        public void reset() {
        }
    }
}
