package listenmodel;

import java.util.HashMap;
import java.util.Map;

/**
 * One listened stretch of a book: its chapter info (extraInfo, the exposure parameters) and its
 * listen statistics.
 */
public class ListenTimeSegment {
    private Map<String, String> extraInfo = new HashMap<>();
    private ListenTimeExtras statListenInfo;

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo != null ? extraInfo : new HashMap<>();
    }

    /** The chapter info parameters (the same as extraInfo). */
    public void setParams(Map<String, String> params) {
        setExtraInfo(params);
    }

    public ListenTimeExtras getStatListenInfo() {
        return statListenInfo;
    }

    public void setStatListenInfo(ListenTimeExtras statListenInfo) {
        this.statListenInfo = statListenInfo;
    }

    /** The listen statistics (the same as statListenInfo). */
    public void setExtras(ListenTimeExtras extras) {
        setStatListenInfo(extras);
    }
}
