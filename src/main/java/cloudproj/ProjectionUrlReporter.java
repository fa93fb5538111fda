package cloudproj;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how a cloud projection url request went ("video_projection_cloud_url"): the values of
 * the request, completed by the caller's callback (player and rendition values) just before the
 * event is sent. Empty values are left out.
 */
public final class ProjectionUrlReporter {

    /** Adds the caller's values to the event. */
    public interface Callback {
        void onReport(HashMap<String, String> stats);
    }

    private static final ProjectionUrlReporter INSTANCE = new ProjectionUrlReporter();

    private ProjectionUrlReporter() {
    }

    public static ProjectionUrlReporter getInstance() {
        return INSTANCE;
    }

    public void report(Map<String, String> params, Callback callback) {
        HashMap<String, String> stats = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    stats.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (callback != null) {
            callback.onReport(stats);
        }
        StatAgent.onCustomEvent("video_projection_cloud_url", stats);
    }
}
