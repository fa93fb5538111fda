package lorverex;

import java.util.List;

/** Hears when stat records have been added to, updated in or removed from the record store. */
public interface RecordListener {

    /** {@code records} are the records the change touched; called on the main thread. */
    void onRecordsChanged(List<LorveRexRecord> records);
}
