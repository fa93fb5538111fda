package com.uc.base.data.core;

/**
 * A message of the data layer. A message describes its fields in a {@link Struct}
 * (createStruct), fills the struct from itself (serializeTo) and itself from a struct
 * (parseFrom); the struct does the wire format, which is protobuf's.
 */
public abstract class Quake {
    /** Whether structs carry field names (for debugging); tags alone identify fields. */
    public static boolean USE_DESCRIPTOR = false;

    /** A new message of this kind for typeId, or null when the kind does not match. */
    protected abstract Quake createQuake(int typeId);

    protected abstract Struct createStruct();

    protected abstract boolean parseFrom(Struct struct);

    protected abstract boolean serializeTo(Struct struct);

    /** A fresh message of this kind, to parse a nested value into; this one when none is made. */
    Quake newInstance() {
        Struct struct = createStruct();
        Quake quake = createQuake(struct != null ? struct.getTypeId() : 0);
        return quake != null ? quake : this;
    }

    /** The message in protobuf wire format, or null when it cannot be written. */
    public byte[] toByteArray() {
        Struct struct = createStruct();
        if (struct == null || !serializeTo(struct)) {
            return null;
        }
        return struct.toByteArray();
    }

    /** Fills this message from protobuf wire format; false when the data does not parse. */
    public boolean parseFrom(byte[] data) {
        if (data == null) {
            return false;
        }
        Struct struct = createStruct();
        if (struct == null || !struct.parse(data)) {
            return false;
        }
        return parseFrom(struct);
    }

    /** Fills this message from stored data. */
    public boolean parseFrom(AccountSwitchAction data) {
        return data != null && parseFrom(data.getBytes());
    }
}
