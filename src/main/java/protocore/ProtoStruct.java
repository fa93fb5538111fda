package protocore;

import com.uc.base.data.core.Struct;

import java.util.HashSet;
import java.util.Set;

/**
 * The fields of a {@link ProtoObject} and their values, read from or written to protobuf wire
 * format by the data layer's {@link Struct}. Labels: 3 is a repeated field, any other a single
 * optional one (absent values are left out). Types: 1 int, 2 long, 11 boolean, 12 text, 13 bytes.
 */
public class ProtoStruct extends Struct {

    private final Set<Integer> definedTags = new HashSet<>();

    public ProtoStruct(String name, int typeId) {
        super(name, typeId);
    }

    private static int label(int label) {
        return label == LABEL_REPEATED ? LABEL_REPEATED : LABEL_OPTIONAL;
    }

    public void defineField(int tag, String name, int label, int type) {
        definedTags.add(tag);
        addField(tag, name, label(label), type);
    }

    public void defineMessageField(int tag, String name, int label, ProtoObject prototype) {
        definedTags.add(tag);
        addMessageField(tag, name, label(label), prototype);
    }

    /** The defined field tag, or null when the struct has no such field. */
    public ProtoField getField(int tag) {
        return definedTags.contains(tag) ? new ProtoField(this, tag) : null;
    }

    /** The int value of tag; 0 when absent. */
    public int getInt(int tag) {
        return getInt(tag, 0);
    }

    public ProtoBytes getBytesValue(int tag) {
        byte[] bytes = getBytes(tag, null);
        return bytes == null ? null : ProtoBytes.fromBytes(bytes);
    }

    public void setBytesValue(int tag, ProtoBytes value) {
        setBytes(tag, value == null ? null : value.getBytes());
    }

    /** Adds a message to the repeated field tag. */
    public void addMessage(int tag, ProtoObject message) {
        addQuake(tag, message);
    }

    /** The index-th message of the repeated field tag, as a new message of prototype's kind. */
    public ProtoObject getMessageAt(int tag, int index, ProtoObject prototype) {
        return (ProtoObject) getQuake(tag, index, prototype);
    }
}
