package protocore;

/** One defined field of a {@link ProtoStruct}, to read or write its bytes value directly. */
public final class ProtoField {

    private final ProtoStruct struct;
    private final int tag;

    ProtoField(ProtoStruct struct, int tag) {
        this.struct = struct;
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    /** The field's bytes, or null when it holds none. */
    public byte[] getBytes() {
        return struct.getBytes(tag, null);
    }

    /** Sets the field's bytes; null clears it. */
    public void setValue(ProtoBytes value) {
        struct.setBytesValue(tag, value);
    }
}
