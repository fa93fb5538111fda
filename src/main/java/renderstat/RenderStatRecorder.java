package renderstat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the render stats one Flutter page reported (its deep link and the stat JSON text), in
 * the order they came.
 */
public final class RenderStatRecorder {
    private final List<String[]> records = new ArrayList<>();

    /** A null stat is not kept. */
    public synchronized void record(String deepLink, String statJson) {
        if (statJson == null) {
            return;
        }
        records.add(new String[]{deepLink, statJson});
    }
}
