/*
 * Wraps one string in the data service's Struct format, as an optional string field under tag 1;
 * AddMorePageData keeps a repeated list of these.
 */
package historydata;

import com.uc.base.data.core.BaseData;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;

/** One stored history entry: the entry serialized as a string. */
public class HistoryEntry extends BaseData {

    protected static final int CLASS_TYPE = BaseData.generateClassType(1, 0, HistoryEntry.class);

    private static final int TAG_VALUE = 1;

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    protected Quake createQuake(int classType) {
        // Builds an instance only for this class's own type id; any other id gives null.
        return classType == CLASS_TYPE ? new HistoryEntry() : null;
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "HistoryEntry" : "", CLASS_TYPE);
        struct.addField(TAG_VALUE, Quake.USE_DESCRIPTOR ? "value" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        // A null struct keeps the current value and still reports success.
        if (struct == null) {
            return true;
        }
        // Overwrites any earlier value, with null passed as the default.
        value = struct.getString(TAG_VALUE, null);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        // A null value writes no field at all.
        if (value != null) {
            struct.setString(TAG_VALUE, Quake.USE_DESCRIPTOR ? "value" : "", value);
        }
        return true;
    }
}
