/*
 * Maps one bookmark's sync fields to and from a numbered protobuf struct. createStruct declares
 * the nine fields with their numbers and wire types, parseFrom copies a decoded struct into the
 * fields, and serializeTo copies the fields back into a struct for encoding. The message keeps no
 * state beyond these fields, which the getters and setters only read and write. Field names go
 * into the struct only when Quake.USE_DESCRIPTOR is set; otherwise each name is an empty string.
 */
package bookmarkproto;

import com.uc.base.data.core.EncodedString;
import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.ProtobufMessage;

/**
 * The sync message of one bookmark: its sync identity (guid, parent guid), title, url, extra,
 * order, type and create/modify times. Strings are kept encoded (see ProtoUtils). The fields are
 * numbered in the order the bookmark sync writes them (BookmarkSyncService.toProto).
 */
public class BookmarkSyncItem extends ProtobufMessage {
    /**
     * The strings stay EncodedString from struct to setter and back, so this class does no string
     * conversion of its own.
     */
    private EncodedString guid;
    private EncodedString parentGuid;
    private EncodedString title;
    /**
     * order, type and both times read as 0 when their field is absent from a parsed struct.
     */
    private int order;
    private EncodedString url;
    private EncodedString extra;
    private int type;
    private long createTime;
    private long modifyTime;

    public EncodedString getGuid() {
        return guid;
    }

    public void setGuid(EncodedString guid) {
        this.guid = guid;
    }

    public EncodedString getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(EncodedString parentGuid) {
        this.parentGuid = parentGuid;
    }

    public EncodedString getTitle() {
        return title;
    }

    public void setTitle(EncodedString title) {
        this.title = title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public EncodedString getUrl() {
        return url;
    }

    public void setUrl(EncodedString url) {
        this.url = url;
    }

    public EncodedString getExtra() {
        return extra;
    }

    public void setExtra(EncodedString extra) {
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * typeId is not looked at: every call yields a fresh, empty BookmarkSyncItem.
     */
    @Override
    protected Quake createQuake(int typeId) {
        return new BookmarkSyncItem();
    }

    @Override
    protected Struct createStruct() {
        Struct struct = new Struct(Quake.USE_DESCRIPTOR ? "BookmarkSyncItem" : "", 50);
        // The numbers 1 to 9 must match those in parseFrom and serializeTo. Renumbering in only
        // one place would read a value back as another field; for example, swapping 3 and 5 would
        // load the url as the title.
        struct.addField(1, Quake.USE_DESCRIPTOR ? "guid" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(2, Quake.USE_DESCRIPTOR ? "parent_guid" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(3, Quake.USE_DESCRIPTOR ? "title" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(4, Quake.USE_DESCRIPTOR ? "order" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
        struct.addField(5, Quake.USE_DESCRIPTOR ? "url" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(6, Quake.USE_DESCRIPTOR ? "extra" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_STRING);
        struct.addField(7, Quake.USE_DESCRIPTOR ? "type" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
        struct.addField(8, Quake.USE_DESCRIPTOR ? "create_time" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        struct.addField(9, Quake.USE_DESCRIPTOR ? "modify_time" : "", Struct.LABEL_OPTIONAL, Struct.TYPE_LONG);
        return struct;
    }

    @Override
    protected boolean parseFrom(Struct struct) {
        guid = struct.getEncodedString(1);
        parentGuid = struct.getEncodedString(2);
        title = struct.getEncodedString(3);
        // A missing number takes the default given here, so a message written with order 0 and one
        // with no order field parse alike.
        order = struct.getInt(4, 0);
        url = struct.getEncodedString(5);
        extra = struct.getEncodedString(6);
        type = struct.getInt(7, 0);
        createTime = struct.getLong(8, 0L);
        modifyTime = struct.getLong(9, 0L);
        // parseFrom never reports failure; it returns true whatever the struct holds.
        return true;
    }

    @Override
    protected boolean serializeTo(Struct struct) {
        // Null strings are left out; the numbers are always written.
        if (guid != null) {
            struct.setEncodedString(1, guid);
        }
        if (parentGuid != null) {
            struct.setEncodedString(2, parentGuid);
        }
        if (title != null) {
            struct.setEncodedString(3, title);
        }
        // Since order and type are written even at 0, fields 4 and 7 are present on every message
        // this class encodes.
        struct.setInt(4, order);
        if (url != null) {
            struct.setEncodedString(5, url);
        }
        if (extra != null) {
            struct.setEncodedString(6, extra);
        }
        struct.setInt(7, type);
        // The times go out as the longs stored, with no unit conversion here.
        struct.setLong(8, createTime);
        struct.setLong(9, modifyTime);
        return true;
    }
}
