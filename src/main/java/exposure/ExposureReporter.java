package exposure;

import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;

import java.util.List;

import historystat.HistoryStatEvents;

/**
 * Reports the history rows that came into view: one item-show event per record, with the entry
 * (page) it was shown on and its index among the rows reported together.
 */
public final class ExposureReporter {

    private ExposureReporter() {
    }

    public static void report(List<HistoryRecord> records, String entry) {
        if (records == null) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            HistoryRecord record = records.get(i);
            if (record != null) {
                HistoryStatEvents.reportItemShow(entry, false, record.getUrl(), i, "", "");
            }
        }
    }
}
