package readmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries sent together in one read-time upload.
 */
public class ReadTimeBatch {
    private final List<ReadTimeEntry> entries = new ArrayList<>();

    public void addEntry(ReadTimeEntry entry) {
        entries.add(entry);
    }

    public List<ReadTimeEntry> getEntries() {
        return entries;
    }
}
