package upload.compare;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The upload records that a session's consumers work on, by record id: a consumer takes the id
 * from its queue and the record from here. {@link #ordered()} gives them in upload order (see
 * {@link UploadRecordComparator}).
 */
public class CompareRepository {

    private final Map<String, FileUploadRecord> records = new LinkedHashMap<>();

    public synchronized void put(FileUploadRecord record) {
        if (record != null && record.getRecordId() != null) {
            records.put(record.getRecordId(), record);
        }
    }

    public synchronized FileUploadRecord get(String recordId) {
        return recordId == null ? null : records.get(recordId);
    }

    public synchronized FileUploadRecord remove(String recordId) {
        return recordId == null ? null : records.remove(recordId);
    }

    public synchronized int size() {
        return records.size();
    }

    /** A copy of the records, sorted in upload order. */
    public synchronized List<FileUploadRecord> ordered() {
        List<FileUploadRecord> list = new ArrayList<>(records.values());
        list.sort(new UploadRecordComparator());
        return list;
    }
}
