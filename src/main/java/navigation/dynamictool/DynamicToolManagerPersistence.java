/*
 * Stores its two collections through BaseProto: createStruct declares both as repeated message
 * fields under tags 1 and 2. serializeTo writes one DynamicToolRecord per record and turns each
 * position-map entry into a PositionKey. parseFrom reads them back into new collections before
 * swapping them in. Field and type names go into the struct only when Quake.USE_DESCRIPTOR is set;
 * otherwise they are empty strings.
 */
package navigation.dynamictool;

import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.BaseProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What DynamicToolManager stores: the tool records and the tool key shown at each home-page
 * position.
 */
public class DynamicToolManagerPersistence extends BaseProto {
    /**
     * The tags are the keys the fields are stored under, so data saved under one number is not
     * read back if that number changes.
     */
    private static final int TAG_ITEMS = 1;
    private static final int TAG_POSITIONS = 2;

    public ArrayList<DynamicToolRecord> dynamicAiToolItems = new ArrayList<>();
    /**
     * Maps a home-page position to the key of the tool shown there; a position holds at most one
     * key.
     */
    public HashMap<Integer, String> positionKeys = new HashMap<>();

    @Override
    protected Quake createQuake(int typeId) {
        return new DynamicToolManagerPersistence();
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "DynamicToolManagerPersistence" : "", 50);
        struct.addMessageField(TAG_ITEMS, Quake.USE_DESCRIPTOR ? "dynamicAiToolItems" : "", Struct.LABEL_REPEATED, new DynamicToolRecord());
        struct.addMessageField(TAG_POSITIONS, Quake.USE_DESCRIPTOR ? "positionKeys" : "", Struct.LABEL_REPEATED, new PositionKey());
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        // Both collections are rebuilt and assigned only at the end, so the fields are replaced
        // whole; entries that do not come back as the expected type are skipped.
        ArrayList<DynamicToolRecord> items = new ArrayList<>();
        int count = struct.getCount(TAG_ITEMS);
        for (int i = 0; i < count; i++) {
            Quake quake = struct.getQuake(TAG_ITEMS, i, new DynamicToolRecord());
            if (quake instanceof DynamicToolRecord) {
                items.add((DynamicToolRecord) quake);
            }
        }
        HashMap<Integer, String> positions = new HashMap<>();
        int positionCount = struct.getCount(TAG_POSITIONS);
        for (int i = 0; i < positionCount; i++) {
            Quake quake = struct.getQuake(TAG_POSITIONS, i, new PositionKey());
            if (quake instanceof PositionKey) {
                PositionKey entry = (PositionKey) quake;
                // A repeated position keeps the last entry read: entries (0, "a") then (0, "b")
                // leave position 0 mapped to "b".
                positions.put(entry.position, entry.key);
            }
        }
        dynamicAiToolItems = items;
        positionKeys = positions;
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        // Null collections and null records write nothing.
        if (dynamicAiToolItems != null) {
            for (DynamicToolRecord record : dynamicAiToolItems) {
                if (record != null) {
                    struct.addQuake(TAG_ITEMS, record);
                }
            }
        }
        if (positionKeys != null) {
            for (Map.Entry<Integer, String> entry : positionKeys.entrySet()) {
                // Entries with a null position or key are dropped, so they do not survive a save
                // and load.
                if (entry.getKey() != null && entry.getValue() != null) {
                    PositionKey positionKey = new PositionKey();
                    positionKey.position = entry.getKey();
                    positionKey.key = entry.getValue();
                    struct.addQuake(TAG_POSITIONS, positionKey);
                }
            }
        }
        return true;
    }

    /** One stored entry of positionKeys. */
    public static class PositionKey extends BaseProto {
        private static final int TAG_POSITION = 1;
        private static final int TAG_KEY = 2;

        int position;
        String key;

        @Override
        protected Quake createQuake(int typeId) {
            return new PositionKey();
        }

        @Override
        protected Struct createStruct() {
            Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "PositionKey" : "", 50);
            struct.addField(TAG_POSITION, Quake.USE_DESCRIPTOR ? "position" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
            struct.addField(TAG_KEY, Quake.USE_DESCRIPTOR ? "key" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
            return struct;
        }

        @Override
        protected boolean parseFrom(Struct struct) {
            // A missing position reads as 0 and a missing key as null; serializeTo leaves a null
            // key unset, so it reads back as null.
            position = struct.getInt(TAG_POSITION, 0);
            key = struct.getString(TAG_KEY, null);
            return true;
        }

        @Override
        protected boolean serializeTo(Struct struct) {
            struct.setInt(TAG_POSITION, position);
            if (key != null) {
                struct.setString(TAG_KEY, "", key);
            }
            return true;
        }
    }
}
