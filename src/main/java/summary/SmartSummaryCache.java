package summary;

import com.alrivik.feature.webwindow.toolbox.model.SmartSummaryData;

/**
 * The page text the smart summary took last (see SmartSummarizeRequester); the summary page reads
 * it through the "web.fetchWebContent" JS API. A newer request replaces it.
 */
public final class SmartSummaryCache {

    private static final SmartSummaryCache INSTANCE = new SmartSummaryCache();

    private volatile SmartSummaryData summaryData;

    private SmartSummaryCache() {
    }

    public static SmartSummaryCache getInstance() {
        return INSTANCE;
    }

    /** The last page text taken, or null when none was taken yet. */
    public SmartSummaryData getSummaryData() {
        return summaryData;
    }

    public void setSummaryData(SmartSummaryData data) {
        this.summaryData = data;
    }
}
