package stats;

import java.util.Map;

import capture.CaptureMeta;

/**
 * Puts the capture metadata of a picture into the stats of the image made of it.
 */
public final class CaptureStats {

    private CaptureStats() {
    }

    /** Copies every fact of the metadata with a name and a value into the stats. */
    public static void fill(CaptureMeta meta, Map<String, String> extras) {
        if (meta == null || extras == null) {
            return;
        }
        for (Map.Entry<String, String> entry : meta.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                extras.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
