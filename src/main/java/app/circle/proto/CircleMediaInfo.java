/*
 * Carries one media entry as a ProtoMessage, with a url, a raw byte payload, a thumbUrl, a path
 * and an integer mediaType under field numbers 1 to 5. readFrom and writeTo copy these between the
 * object and a ProtoStruct, and the class has no public accessors.
 */
package app.circle.proto;

import protobase.ProtoMessage;
import protocore.ProtoBytes;
import protocore.ProtoField;
import protocore.ProtoObject;
import protocore.ProtoStruct;

public class CircleMediaInfo extends ProtoMessage {
    private byte[] data;
    private int mediaType;
    private ProtoBytes path;
    private ProtoBytes thumbUrl;
    private ProtoBytes url;

    @Override
    protected ProtoObject createInstance(int i) {
        return new CircleMediaInfo();
    }

    @Override
    protected ProtoStruct createStruct() {
        ProtoStruct struct = new ProtoStruct("", 50);
        struct.defineField(1, "", 1, 12);
        // Field 2 alone uses 13, and it is the only field handled through getField and ProtoField
        // rather than a typed accessor.
        struct.defineField(2, "", 1, 13);
        struct.defineField(3, "", 1, 12);
        struct.defineField(4, "", 1, 12);
        struct.defineField(5, "", 1, 1);
        return struct;
    }

    @Override
    protected boolean readFrom(ProtoStruct struct) {
        this.url = struct.getBytesValue(1);
        ProtoField field = struct.getField(2);
        // When getField finds no field object, data becomes null rather than an empty array.
        this.data = field != null ? field.getBytes() : null;
        this.thumbUrl = struct.getBytesValue(3);
        this.path = struct.getBytesValue(4);
        this.mediaType = struct.getInt(5);
        return true;
    }

    @Override
    protected boolean writeTo(ProtoStruct struct) {
        ProtoBytes url = this.url;
        if (url != null) {
            struct.setBytesValue(1, url);
        }
        byte[] data = this.data;
        if (data != null) {
            // The array is wrapped with ProtoBytes.fromBytes and stored on the field object for
            // number 2. If getField returns null, nothing is written for data.
            ProtoBytes bytes = ProtoBytes.fromBytes(data);
            ProtoField field = struct.getField(2);
            if (field != null) {
                field.setValue(bytes);
            }
        }
        ProtoBytes thumbUrl = this.thumbUrl;
        if (thumbUrl != null) {
            struct.setBytesValue(3, thumbUrl);
        }
        ProtoBytes path = this.path;
        if (path != null) {
            struct.setBytesValue(4, path);
        }
        // mediaType is written even when zero.
        struct.setInt(5, this.mediaType);
        return true;
    }
}
