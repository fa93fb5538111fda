/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes null, booleans, numbers, strings, byte/int/long/float/double arrays, lists and maps of
 * these. The returned buffer has its position at the end of the data.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

  private static final byte NULL = 0;
  private static final byte TRUE = 1;
  private static final byte FALSE = 2;
  private static final byte INT = 3;
  private static final byte LONG = 4;
  private static final byte DOUBLE = 6;
  private static final byte STRING = 7;
  private static final byte BYTE_ARRAY = 8;
  private static final byte INT_ARRAY = 9;
  private static final byte LONG_ARRAY = 10;
  private static final byte DOUBLE_ARRAY = 11;
  private static final byte LIST = 12;
  private static final byte MAP = 13;
  private static final byte FLOAT_ARRAY = 14;

  @Override
  @Nullable
  public ByteBuffer encodeMessage(@Nullable Object message) {
    if (message == null) {
      return null;
    }
    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    writeValue(stream, message);
    final byte[] bytes = stream.toByteArray();
    final ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
    buffer.put(bytes);
    return buffer;
  }

  @Override
  @Nullable
  public Object decodeMessage(@Nullable ByteBuffer message) {
    if (message == null) {
      return null;
    }
    // Reads a duplicate of the message, so the caller's buffer keeps its position, unlike Flutter,
    // which reads the given buffer from its position and advances it.
    final ByteBuffer buffer = readable(message);
    final Object value = readValue(buffer);
    if (buffer.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    return value;
  }

  /**
   * A view of the message's bytes ready to read: an encoded buffer whose position stands at the end
   * of its data is read from 0 to that position, any other from position to limit.
   */
  static ByteBuffer readable(ByteBuffer message) {
    final ByteBuffer view = message.duplicate();
    if (!view.hasRemaining() && view.position() > 0) {
      view.flip();
    }
    return view.slice().order(ByteOrder.nativeOrder());
  }

  /**
   * Every size here takes four bytes, unlike Flutter, which writes sizes below 254 in one byte and
   * larger ones after a 254 or 255 marker byte.
   */
  protected static void writeSize(ByteArrayOutputStream stream, int value) {
    writeInt(stream, value);
  }

  protected static void writeInt(ByteArrayOutputStream stream, int value) {
    final ByteBuffer b = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(value);
    stream.write(b.array(), 0, 4);
  }

  protected static void writeLong(ByteArrayOutputStream stream, long value) {
    final ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value);
    stream.write(b.array(), 0, 8);
  }

  protected static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
    writeSize(stream, bytes.length);
    stream.write(bytes, 0, bytes.length);
  }

  /**
   * No alignment padding is written before longs, doubles or numeric arrays, unlike Flutter, which
   * pads them. A BigInteger falls through to the exception here, while Flutter encodes it as its
   * own type.
   */
  protected void writeValue(ByteArrayOutputStream stream, Object value) {
    if (value == null) {
      stream.write(NULL);
    } else if (value instanceof Boolean) {
      stream.write((Boolean) value ? TRUE : FALSE);
    } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      stream.write(INT);
      writeInt(stream, ((Number) value).intValue());
    } else if (value instanceof Long) {
      stream.write(LONG);
      writeLong(stream, (Long) value);
    } else if (value instanceof Float || value instanceof Double) {
      stream.write(DOUBLE);
      writeLong(stream, Double.doubleToLongBits(((Number) value).doubleValue()));
    } else if (value instanceof CharSequence) {
      stream.write(STRING);
      writeBytes(stream, value.toString().getBytes(StandardCharsets.UTF_8));
    } else if (value instanceof byte[]) {
      stream.write(BYTE_ARRAY);
      writeBytes(stream, (byte[]) value);
    } else if (value instanceof int[]) {
      stream.write(INT_ARRAY);
      final int[] array = (int[]) value;
      writeSize(stream, array.length);
      for (int n : array) writeInt(stream, n);
    } else if (value instanceof long[]) {
      stream.write(LONG_ARRAY);
      final long[] array = (long[]) value;
      writeSize(stream, array.length);
      for (long n : array) writeLong(stream, n);
    } else if (value instanceof double[]) {
      stream.write(DOUBLE_ARRAY);
      final double[] array = (double[]) value;
      writeSize(stream, array.length);
      for (double d : array) writeLong(stream, Double.doubleToLongBits(d));
    } else if (value instanceof float[]) {
      stream.write(FLOAT_ARRAY);
      final float[] array = (float[]) value;
      writeSize(stream, array.length);
      for (float f : array) writeInt(stream, Float.floatToIntBits(f));
    } else if (value instanceof List) {
      stream.write(LIST);
      final List<?> list = (List<?>) value;
      writeSize(stream, list.size());
      for (Object o : list) writeValue(stream, o);
    } else if (value instanceof Map) {
      stream.write(MAP);
      final Map<?, ?> map = (Map<?, ?>) value;
      writeSize(stream, map.size());
      for (Map.Entry<?, ?> entry : map.entrySet()) {
        writeValue(stream, entry.getKey());
        writeValue(stream, entry.getValue());
      }
    } else {
      throw new IllegalArgumentException(
          "Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
  }

  protected static int readSize(ByteBuffer buffer) {
    return buffer.getInt();
  }

  protected static byte[] readBytes(ByteBuffer buffer) {
    final byte[] bytes = new byte[readSize(buffer)];
    buffer.get(bytes);
    return bytes;
  }

  protected final Object readValue(ByteBuffer buffer) {
    if (!buffer.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    return readValueOfType(buffer.get(), buffer);
  }

  protected Object readValueOfType(byte type, ByteBuffer buffer) {
    switch (type) {
      case NULL:
        return null;
      case TRUE:
        return true;
      case FALSE:
        return false;
      case INT:
        return buffer.getInt();
      case LONG:
        return buffer.getLong();
      case DOUBLE:
        return buffer.getDouble();
      case STRING:
        return new String(readBytes(buffer), StandardCharsets.UTF_8);
      case BYTE_ARRAY:
        return readBytes(buffer);
      case INT_ARRAY: {
        final int[] array = new int[readSize(buffer)];
        for (int i = 0; i < array.length; i++) array[i] = buffer.getInt();
        return array;
      }
      case LONG_ARRAY: {
        final long[] array = new long[readSize(buffer)];
        for (int i = 0; i < array.length; i++) array[i] = buffer.getLong();
        return array;
      }
      case DOUBLE_ARRAY: {
        final double[] array = new double[readSize(buffer)];
        for (int i = 0; i < array.length; i++) array[i] = buffer.getDouble();
        return array;
      }
      case FLOAT_ARRAY: {
        final float[] array = new float[readSize(buffer)];
        for (int i = 0; i < array.length; i++) array[i] = buffer.getFloat();
        return array;
      }
      case LIST: {
        final int size = readSize(buffer);
        final List<Object> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(readValue(buffer));
        return list;
      }
      case MAP: {
        final int size = readSize(buffer);
        final Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
        return map;
      }
      default:
        throw new IllegalArgumentException("Message corrupted");
    }
  }
}
