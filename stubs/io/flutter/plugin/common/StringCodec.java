/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** Encodes strings as UTF-8 bytes. The buffer it returns has its position at the end of the data. */
public final class StringCodec implements MessageCodec<String> {
  public static final StringCodec INSTANCE = new StringCodec();

  private StringCodec() {}

  @Override
  @Nullable
  public ByteBuffer encodeMessage(@Nullable String message) {
    if (message == null) {
      return null;
    }
    final byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
    final ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
    buffer.put(bytes);
    return buffer;
  }

  @Override
  @Nullable
  public String decodeMessage(@Nullable ByteBuffer message) {
    if (message == null) {
      return null;
    }
    final ByteBuffer source = StandardMessageCodec.readable(message);
    final byte[] bytes = new byte[source.remaining()];
    source.get(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
