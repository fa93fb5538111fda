/*
 * Represents one tag entry as a ProtoMessage with two byte fields, name and link, and two
 * integers, type and sort, under numbers 1 to 4. readFrom and writeTo copy them to and from a
 * ProtoStruct, and the String accessors convert through ProtoBytes.
 */
package app.circle.proto;

import protobase.ProtoMessage;
import protocore.ProtoBytes;
import protocore.ProtoObject;
import protocore.ProtoStruct;

public class CircleTagInfo extends ProtoMessage {
    private ProtoBytes link;
    private ProtoBytes name;
    private int sort;
    private int type;

    @Override
    protected ProtoObject createInstance(int i) {
        return new CircleTagInfo();
    }

    @Override
    protected ProtoStruct createStruct() {
        ProtoStruct struct = new ProtoStruct("", 50);
        struct.defineField(1, "", 2, 12);
        struct.defineField(2, "", 2, 1);
        struct.defineField(3, "", 2, 12);
        struct.defineField(4, "", 2, 1);
        return struct;
    }

    @Override
    protected boolean readFrom(ProtoStruct struct) {
        this.name = struct.getBytesValue(1);
        this.type = struct.getInt(2);
        this.link = struct.getBytesValue(3);
        this.sort = struct.getInt(4);
        return true;
    }

    @Override
    protected boolean writeTo(ProtoStruct struct) {
        // Null byte fields are left out of the output, while type and sort are always written,
        // zero included.
        ProtoBytes name = this.name;
        if (name != null) {
            struct.setBytesValue(1, name);
        }
        struct.setInt(2, this.type);
        ProtoBytes link = this.link;
        if (link != null) {
            struct.setBytesValue(3, link);
        }
        struct.setInt(4, this.sort);
        return true;
    }

    /**
     * Returns null when no name is set, and otherwise the ProtoBytes text from toString.
     */
    public String getName() {
        ProtoBytes name = this.name;
        if (name == null) {
            return null;
        }
        return name.toString();
    }

    public void setName(String str) {
        // A null string clears the name, so writeTo omits field 1.
        this.name = str == null ? null : ProtoBytes.fromString(str);
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setLink(String str) {
        // Follows the same null rule as setName, for field 3.
        this.link = str == null ? null : ProtoBytes.fromString(str);
    }
}
