/*
 * Pairs a message's declared fields (tag to Field) with its values (tag to list). Ints, longs and
 * booleans are stored as Long; strings, bytes and nested messages are stored as byte[]. Setters
 * replace a tag's values, while add and addQuake append for repeated fields. toByteArray writes
 * each Long as a varint and each byte[] as length-delimited. parse keeps only values whose wire
 * kind fits a declared field, so fields must be declared before parsing. Nested messages go
 * through Quake.toByteArray and parseFrom.
 */
package com.uc.base.data.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of one message and their values, and their protobuf wire format. A field is
 * declared by tag, name, label (1 optional, 2 required, 3 repeated) and type (1 int, 2 long,
 * 11 boolean, 12 string, 13 bytes) or a message prototype.
 */
public class Struct {
    public static final int LABEL_OPTIONAL = 1;
    public static final int LABEL_REQUIRED = 2;
    public static final int LABEL_REPEATED = 3;

    public static final int TYPE_INT = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_BOOLEAN = 11;
    public static final int TYPE_STRING = 12;
    public static final int TYPE_BYTES = 13;
    /**
     * Fields of this type count as non-varint, so they are read and written length-delimited.
     */
    public static final int TYPE_MESSAGE = 14;

    private static final class Field {
        final int tag;
        final String name;
        final int label;
        final int type;
        final Quake prototype;

        Field(int tag, String name, int label, int type, Quake prototype) {
            this.tag = tag;
            this.name = name;
            this.label = label;
            this.type = type;
            this.prototype = prototype;
        }
    }

    private final String mName;
    private final int mTypeId;
    /**
     * Declaration order sets the write order in toByteArray; redeclaring a tag replaces its Field
     * but keeps its first position.
     */
    private final Map<Integer, Field> mFields = new LinkedHashMap<>();
    /**
     * Every list here holds at least one value, since set drops the tag on null and add never adds
     * null.
     */
    private final Map<Integer, List<Object>> mValues = new LinkedHashMap<>();
    private Struct mNext;

    public Struct(String name, int typeId) {
        mName = name;
        mTypeId = typeId;
    }

    public String getName() {
        return mName;
    }

    public int getTypeId() {
        return mTypeId;
    }

    /** The next struct of a chain (a message stored with its older kinds), or null. */
    public Struct next() {
        return mNext;
    }

    public void setNext(Struct next) {
        mNext = next;
    }

    // ------------------------------------------------------------------ declaring

    public void addField(int tag, String name, int label, int type) {
        mFields.put(tag, new Field(tag, name, label, type, null));
    }

    public void addField(int tag, String name, int label, Quake prototype) {
        mFields.put(tag, new Field(tag, name, label, TYPE_MESSAGE, prototype));
    }

    public void addMessageField(int tag, String name, int label, Quake prototype) {
        addField(tag, name, label, prototype);
    }

    // ------------------------------------------------------------------ values

    private void set(int tag, Object value) {
        // Clearing the tag makes has() false and keeps it out of toByteArray.
        if (value == null) {
            mValues.remove(tag);
            return;
        }
        // set replaces all of a repeated field's values with this one.
        List<Object> list = new ArrayList<>(1);
        list.add(value);
        mValues.put(tag, list);
    }

    private void add(int tag, Object value) {
        if (value != null) {
            mValues.computeIfAbsent(tag, k -> new ArrayList<>()).add(value);
        }
    }

    private Object first(int tag) {
        List<Object> list = mValues.get(tag);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public boolean has(int tag) {
        return first(tag) != null;
    }

    /**
     * An int is widened to long; -1 becomes -1L, which encodes as a 10-byte varint, and getInt
     * casts it back to -1.
     */
    public void setInt(int tag, int value) {
        set(tag, (long) value);
    }

    public int getInt(int tag, int defaultValue) {
        Object v = first(tag);
        // A tag holding byte[] yields the default here, not an error.
        return v instanceof Long ? (int) (long) (Long) v : defaultValue;
    }

    public void setLong(int tag, long value) {
        set(tag, value);
    }

    public long getLong(int tag, long defaultValue) {
        Object v = first(tag);
        return v instanceof Long ? (Long) v : defaultValue;
    }

    /**
     * Stored as 1 or 0; getBoolean treats any non-zero value as true.
     */
    public void setBoolean(int tag, boolean value) {
        set(tag, value ? 1L : 0L);
    }

    public boolean getBoolean(int tag, boolean defaultValue) {
        Object v = first(tag);
        return v instanceof Long ? (Long) v != 0 : defaultValue;
    }

    /**
     * Copied in, and getBytes copies out, so caller arrays never share storage with the struct.
     */
    public void setBytes(int tag, byte[] value) {
        set(tag, value != null ? value.clone() : null);
    }

    public byte[] getBytes(int tag, byte[] defaultValue) {
        Object v = first(tag);
        return v instanceof byte[] ? ((byte[]) v).clone() : defaultValue;
    }

    public void setEncodedString(int tag, EncodedString value) {
        set(tag, value != null ? value.getBytes() : null);
    }

    public EncodedString getEncodedString(int tag) {
        Object v = first(tag);
        return v instanceof byte[] ? EncodedString.fromBytes((byte[]) v) : null;
    }

    public void setString(int tag, String name, String value) {
        set(tag, value != null ? value.getBytes(StandardCharsets.UTF_8) : null);
    }

    public String getString(int tag, String defaultValue) {
        Object v = first(tag);
        return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : defaultValue;
    }

    /**
     * The message is serialized now, so later changes to it are not stored; if it cannot
     * serialize, the tag is cleared.
     */
    public void setMessage(int tag, String name, Quake message) {
        set(tag, message != null ? message.toByteArray() : null);
    }

    /** The message under tag parsed into into (which is returned), or null when there is none. */
    public Quake getMessage(int tag, Quake into) {
        Object v = first(tag);
        if (!(v instanceof byte[]) || into == null) {
            return null;
        }
        return into.parseFrom((byte[]) v) ? into : null;
    }

    public void addQuake(int tag, Quake message) {
        if (message != null) {
            // A message that fails to serialize is skipped, so getCount can be lower than the
            // number of addQuake calls.
            byte[] bytes = message.toByteArray();
            if (bytes != null) {
                add(tag, bytes);
            }
        }
    }

    public void addQuake(int tag, String name, Quake message) {
        addQuake(tag, message);
    }

    /** How many values the repeated field tag holds. */
    public int getCount(int tag) {
        List<Object> list = mValues.get(tag);
        return list == null ? 0 : list.size();
    }

    public int getArraySize(int tag) {
        return getCount(tag);
    }

    /** The index-th message of the repeated field tag, parsed into a new message of its kind. */
    public Quake getQuake(int tag, int index, Quake prototype) {
        List<Object> list = mValues.get(tag);
        if (list == null || index < 0 || index >= list.size() || prototype == null) {
            return null;
        }
        Object v = list.get(index);
        if (!(v instanceof byte[])) {
            return null;
        }
        // When createQuake returns null, newInstance returns the prototype itself, which is then
        // filled by this parse.
        Quake quake = prototype.newInstance();
        return quake.parseFrom((byte[]) v) ? quake : null;
    }

    public List<Object> getValues(int tag) {
        List<Object> list = mValues.get(tag);
        // The view is read-only but live, so later adds to the tag show through it.
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }

    // ------------------------------------------------------------------ wire format

    private static boolean isVarint(int type) {
        return type == TYPE_INT || type == TYPE_LONG || type == TYPE_BOOLEAN;
    }

    /** The values in protobuf wire format, fields in declaration order. */
    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Declared tags come first, in declaration order, then undeclared tags that hold values.
        // Declared 2,1 with values on 1, 2 and 5 writes 2, 1, 5.
        List<Integer> tags = new ArrayList<>(mFields.keySet());
        for (Integer tag : mValues.keySet()) {
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
        for (int tag : tags) {
            List<Object> list = mValues.get(tag);
            if (list == null) {
                continue;
            }
            for (Object v : list) {
                if (v instanceof Long) {
                    // The key is tag<<3 plus wire type 0. Tag 1 holding 150 writes 08 96 01.
                    writeVarint(out, ((long) tag << 3));
                    writeVarint(out, (Long) v);
                } else if (v instanceof byte[]) {
                    byte[] b = (byte[]) v;
                    // Wire type 2; tag 2 gives key 18 (0x12), followed by the length and the raw
                    // bytes.
                    writeVarint(out, ((long) tag << 3) | 2);
                    writeVarint(out, b.length);
                    out.write(b, 0, b.length);
                }
            }
        }
        return out.toByteArray();
    }

    /** Reads values from protobuf wire format; false when the data is broken. */
    public boolean parse(byte[] data) {
        // Old values are dropped first; a failed parse leaves whatever was read before the
        // failure.
        mValues.clear();
        int[] pos = {0};
        try {
            while (pos[0] < data.length) {
                long key = readVarint(data, pos);
                int tag = (int) (key >>> 3);
                int wireType = (int) (key & 7);
                Field field = mFields.get(tag);
                switch (wireType) {
                    case 0:
                        long value = readVarint(data, pos);
                        // A varint under an undeclared tag, or under a string, bytes or message
                        // field, is read past and dropped.
                        if (field != null && isVarint(field.type)) {
                            add(tag, value);
                        }
                        break;
                    case 1:
                        // Fixed 64-bit values are skipped unread; a skip past the end is caught by
                        // the length check after the loop.
                        pos[0] += 8;
                        break;
                    case 2:
                        int len = (int) readVarint(data, pos);
                        // A length whose int cast goes negative, or one that runs past the data,
                        // fails the parse.
                        if (len < 0 || pos[0] + len > data.length) {
                            return false;
                        }
                        byte[] b = new byte[len];
                        System.arraycopy(data, pos[0], b, 0, len);
                        pos[0] += len;
                        if (field != null && !isVarint(field.type)) {
                            add(tag, b);
                        }
                        break;
                    case 5:
                        pos[0] += 4;
                        break;
                    default:
                        // Wire types 3, 4, 6 and 7 are not handled and fail the parse.
                        return false;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Reading past the end inside readVarint lands here and fails the parse.
            return false;
        }
        // Catches fixed-width skips that overshoot the end.
        if (pos[0] != data.length) {
            return false;
        }
        // Only required fields must be present; empty data parses as true when none are declared.
        for (Field field : mFields.values()) {
            if (field.label == LABEL_REQUIRED && !mValues.containsKey(field.tag)) {
                return false;
            }
        }
        return true;
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        // Writes 7 bits per byte, lowest first, with the high bit marking more to come; 300 writes
        // AC 02. A negative long always takes 10 bytes, because >>> shifts in zeros.
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static long readVarint(byte[] data, int[] pos) {
        long result = 0;
        int shift = 0;
        // Reads at most 10 bytes (shifts 0 to 63); a longer varint throws, and parse turns that
        // into false.
        while (shift < 64) {
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
        throw new ArrayIndexOutOfBoundsException("varint too long");
    }
}
