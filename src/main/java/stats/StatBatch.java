package stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The per-page OCR edit stats, one {@link StatRecord} per page id, and a batch of their data. */
public final class StatBatch {
    private static final Map<String, StatRecord> RECORDS = new HashMap<>();

    private final List<HashMap<String, String>> items;

    private StatBatch(List<HashMap<String, String>> items) {
        this.items = items;
    }

    /** The record of the page with this id, made on first use. */
    public static synchronized StatRecord forId(String docId) {
        StatRecord record = RECORDS.get(docId);
        if (record == null) {
            record = new StatRecord(docId);
            RECORDS.put(docId, record);
        }
        return record;
    }

    /** The pages' data, in the order they were added. */
    public List<HashMap<String, String>> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public static final class Builder {
        private final List<HashMap<String, String>> items = new ArrayList<>();

        public Builder add(HashMap<String, String> data) {
            if (data != null) {
                items.add(data);
            }
            return this;
        }

        public StatBatch build() {
            return new StatBatch(new ArrayList<>(items));
        }
    }
}
