package m10;

import java.util.Map;

/** The statistics service the reader reports its custom events to, found through the service locator. */
public interface StatsApi {

    /** Reports one event; {@code params} holds its dimensions and values. */
    void report(Map<String, Object> params);
}
