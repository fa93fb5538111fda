package webstat;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Times one web page's load from the web view's events and reports it under a stat name: the load
 * starts with the first loading event (6 to 8), event 14 marks the first content painted (t2),
 * and event 4 ends the load, which is reported with the page's url and both times in ms.
 */
public final class WebLoadStat {

    private static final int EVENT_LOAD_FINISHED = 4;
    private static final int EVENT_LOADING_FIRST = 6;
    private static final int EVENT_LOADING_LAST = 8;
    private static final int EVENT_FIRST_PAINT = 14;

    private final String statName;
    private String url = "";
    private final HashMap<String, String> extras = new HashMap<>();
    private long startTime;
    private long firstPaintTime;

    public WebLoadStat(String statName) {
        this.statName = statName;
    }

    /** The url the next report names. */
    public void setUrl(String url) {
        this.url = url != null ? url : "";
    }

    /** Extra values reported with the next load, added to those already given. */
    public void addExtra(Map<String, String> values) {
        if (values != null) {
            extras.putAll(values);
        }
    }

    /** A web view event: {@code event} as the web view numbers it, {@code data} its payload. */
    public void onEvent(int event, Object data) {
        long now = SystemClock.elapsedRealtime();
        if (event >= EVENT_LOADING_FIRST && event <= EVENT_LOADING_LAST) {
            if (startTime == 0) {
                startTime = now;
            }
        } else if (event == EVENT_FIRST_PAINT) {
            if (startTime == 0) {
                startTime = now;
            }
            firstPaintTime = now;
        } else if (event == EVENT_LOAD_FINISHED && startTime != 0) {
            HashMap<String, String> args = new HashMap<>(extras);
            args.put("url", url);
            args.put("t2", firstPaintTime != 0 ? String.valueOf(firstPaintTime - startTime) : "-1");
            args.put("total", String.valueOf(now - startTime));
            StatAgent.onEvent(statName, args);
            startTime = 0;
            firstPaintTime = 0;
        }
    }
}
