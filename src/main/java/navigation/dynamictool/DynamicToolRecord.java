/*
 * Stores one tool's counters as five optional fields, each under its own tag, in the same
 * BaseProto pattern as DynamicToolManagerPersistence. createStruct declares the fields,
 * serializeTo writes them, parseFrom reads them back with defaults, and toString lists them.
 */
package navigation.dynamictool;

import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.BaseProto;

/**
 * The show and placement counters that DynamicToolManager keeps for one home-page AI tool,
 * stored with DynamicToolManagerPersistence.
 */
public class DynamicToolRecord extends BaseProto {
    /**
     * The tag numbers are the keys these fields are stored under; renumbering one leaves data
     * saved under the old number unread.
     */
    private static final int TAG_BIZ_ID = 1;
    private static final int TAG_DAILY_SHOW_COUNT = 2;
    private static final int TAG_LAST_SHOW_TIME = 3;
    private static final int TAG_EXPOSE_COUNT = 4;
    private static final int TAG_PLACEMENT_COUNT = 5;

    public String bizId;
    public int dailyShowCount;
    public long lastShowTime;
    public int exposeCount;
    public int placementCount;

    @Override
    protected Quake createQuake(int typeId) {
        return new DynamicToolRecord();
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "DynamicToolRecord" : "", 50);
        struct.addField(TAG_BIZ_ID, Quake.USE_DESCRIPTOR ? "bizId" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_DAILY_SHOW_COUNT, Quake.USE_DESCRIPTOR ? "dailyShowCount" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
        struct.addField(TAG_LAST_SHOW_TIME, Quake.USE_DESCRIPTOR ? "lastShowTime" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        struct.addField(TAG_EXPOSE_COUNT, Quake.USE_DESCRIPTOR ? "exposeCount" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
        struct.addField(TAG_PLACEMENT_COUNT, Quake.USE_DESCRIPTOR ? "placementCount" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        // A field absent from the stored data reads as null for bizId and as 0 for the counters
        // and the time.
        bizId = struct.getString(TAG_BIZ_ID, null);
        dailyShowCount = struct.getInt(TAG_DAILY_SHOW_COUNT, 0);
        lastShowTime = struct.getLong(TAG_LAST_SHOW_TIME, 0L);
        exposeCount = struct.getInt(TAG_EXPOSE_COUNT, 0);
        placementCount = struct.getInt(TAG_PLACEMENT_COUNT, 0);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        // bizId is written only when set, so a null bizId reads back as null; the counters are
        // always written, and a stored 0 reads back the same as a missing field.
        if (bizId != null) {
            struct.setString(TAG_BIZ_ID, "", bizId);
        }
        struct.setInt(TAG_DAILY_SHOW_COUNT, dailyShowCount);
        struct.setLong(TAG_LAST_SHOW_TIME, lastShowTime);
        struct.setInt(TAG_EXPOSE_COUNT, exposeCount);
        struct.setInt(TAG_PLACEMENT_COUNT, placementCount);
        return true;
    }

    @Override
    public String toString() {
        // Lists all five fields, for example "bizId=x, dailyShowCount=2, lastShowTime=0,
        // exposeCount=3, placementCount=1".
        return "bizId=" + bizId + ", dailyShowCount=" + dailyShowCount + ", lastShowTime=" + lastShowTime
                + ", exposeCount=" + exposeCount + ", placementCount=" + placementCount;
    }
}
