package videostat;

import java.util.HashMap;
import java.util.Map;

/** Turns the extras kept for a video's stats into stat params: each extra with a key is sent. */
public final class VideoStatMapper {
    private VideoStatMapper() {
    }

    public static Map<String, String> toStatParams(Map<String, String> extras) {
        Map<String, String> params = new HashMap<>();
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                if (e.getKey() != null && !e.getKey().isEmpty()) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
        return params;
    }
}
