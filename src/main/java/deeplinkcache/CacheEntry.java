/*
 * A storable record of one title and deeplink pair in the data service's Struct format.
 * createStruct declares both values as optional string fields under tags 1 and 2. serializeTo
 * writes only the values that are not null, and parseFrom reads each tag back with null when it is
 * absent, so a null value comes back as null after a round trip.
 */
package deeplinkcache;

import com.uc.base.data.core.BaseData;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;

/** One cached deeplink: the title it was opened under and the link. */
public class CacheEntry extends BaseData {

    /**
     * Identifies this record type; createQuake builds a CacheEntry only when it is asked for this
     * exact value.
     */
    protected static final int CLASS_TYPE = BaseData.generateClassType(1, 0, CacheEntry.class);

    /**
     * The tags identify each value in stored data, so changing them would make records written
     * earlier read back with missing or misplaced fields.
     */
    private static final int TAG_TITLE = 1;
    private static final int TAG_DEEPLINK = 2;

    private String title;
    private String deepLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    protected Quake createQuake(int classType) {
        return classType == CLASS_TYPE ? new CacheEntry() : null;
    }

    @Override
    protected Struct createStruct() {
        // Field and struct names are attached only when Quake.USE_DESCRIPTOR is set; otherwise the
        // names are empty.
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "CacheEntry" : "", CLASS_TYPE);
        struct.addField(TAG_TITLE, Quake.USE_DESCRIPTOR ? "title" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(TAG_DEEPLINK, Quake.USE_DESCRIPTOR ? "deepLink" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        if (struct == null) {
            // A null struct counts as success and leaves the current title and link unchanged.
            return true;
        }
        title = struct.getString(TAG_TITLE, null);
        deepLink = struct.getString(TAG_DEEPLINK, null);
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        if (title != null) {
            struct.setString(TAG_TITLE, Quake.USE_DESCRIPTOR ? "title" : "", title);
        }
        if (deepLink != null) {
            struct.setString(TAG_DEEPLINK, Quake.USE_DESCRIPTOR ? "deepLink" : "", deepLink);
        }
        return true;
    }
}
