/*
 * Stores a list of HistoryEntry records in the data service's Struct format. createStruct declares
 * one repeated field under tag 1, serializeTo appends each entry to it in list order, and
 * parseFrom rebuilds the list from it. The list object itself never changes; parsing refills it in
 * place.
 */
package historydata;

import com.uc.base.data.core.BaseData;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;

import java.util.ArrayList;

/** A stored history list: its entries in order. Stored as one record of the data service. */
public class AddMorePageData extends BaseData {

    protected static final int CLASS_TYPE = BaseData.generateClassType(1, 0, AddMorePageData.class);

    private static final int TAG_ITEMS = 1;

    private final ArrayList<HistoryEntry> items = new ArrayList<>();

    /** The entries themselves (not a copy): callers add to it in place. */
    public ArrayList<HistoryEntry> getItems() {
        return items;
    }

    @Override
    protected Quake createQuake(int classType) {
        // Builds an instance only for this class's own type id; any other id gives null.
        return classType == CLASS_TYPE ? new AddMorePageData() : null;
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "AddMorePageData" : "", CLASS_TYPE);
        struct.addField(TAG_ITEMS, Quake.USE_DESCRIPTOR ? "items" : "", Struct.LABEL_REPEATED, new HistoryEntry());
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        // A null struct leaves the current items untouched and still reports success.
        if (struct == null) {
            return true;
        }
        // Clearing first makes a parse replace the earlier entries instead of adding to them.
        items.clear();
        int size = struct.getArraySize(TAG_ITEMS);
        for (int i = 0; i < size; i++) {
            HistoryEntry entry = (HistoryEntry) struct.getQuake(TAG_ITEMS, i, new HistoryEntry());
            // A null element is skipped, so the list can end shorter than the array size.
            if (entry != null) {
                items.add(entry);
            }
        }
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        for (HistoryEntry entry : items) {
            struct.addQuake(TAG_ITEMS, Quake.USE_DESCRIPTOR ? "items" : "", entry);
        }
        return true;
    }
}
