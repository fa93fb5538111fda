/*
 * Holds the ordered list of CacheEntry records and converts it to and from one Struct. A single
 * repeated field under tag 1 carries every entry. serializeTo appends the entries in list order,
 * and parseFrom replaces the list with the stored entries in that same order, so the newest-first
 * order that callers keep is the order that comes back.
 */
package deeplinkcache;

import com.uc.base.data.core.BaseData;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;

import java.util.ArrayList;

/**
 * The stored deeplink cache: its entries, newest first. Stored as one record of the data service.
 */
public class DeepLinkCache extends BaseData {

    protected static final int CLASS_TYPE = BaseData.generateClassType(1, 0, DeepLinkCache.class);

    private static final int TAG_ENTRIES = 1;

    /**
     * Final, so the list handed out by getEntries is always the one that is serialized and
     * refilled.
     */
    private final ArrayList<CacheEntry> entries = new ArrayList<>();

    /** The entries themselves (not a copy): callers add, replace and remove in place. */
    public ArrayList<CacheEntry> getEntries() {
        return entries;
    }

    @Override
    protected Quake createQuake(int classType) {
        return classType == CLASS_TYPE ? new DeepLinkCache() : null;
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "DeepLinkCache" : "", CLASS_TYPE);
        struct.addField(TAG_ENTRIES, Quake.USE_DESCRIPTOR ? "entries" : "", Struct.LABEL_REPEATED, new CacheEntry());
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        if (struct == null) {
            return true;
        }
        // Clearing first makes a parse replace the list rather than add to it; with three stored
        // entries, the list ends with exactly those three.
        entries.clear();
        int size = struct.getArraySize(TAG_ENTRIES);
        for (int i = 0; i < size; i++) {
            CacheEntry entry = (CacheEntry) struct.getQuake(TAG_ENTRIES, i, new CacheEntry());
            // An element that comes back null is skipped, so the list can end shorter than size.
            if (entry != null) {
                entries.add(entry);
            }
        }
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        for (CacheEntry entry : entries) {
            struct.addQuake(TAG_ENTRIES, Quake.USE_DESCRIPTOR ? "entries" : "", entry);
        }
        return true;
    }
}
