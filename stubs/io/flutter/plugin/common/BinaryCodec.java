/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/** Passes raw bytes through unchanged. */
public final class BinaryCodec implements MessageCodec<ByteBuffer> {
  public static final BinaryCodec INSTANCE = new BinaryCodec();

  private BinaryCodec() {}

  @Override
  @Nullable
  public ByteBuffer encodeMessage(@Nullable ByteBuffer message) {
    return message;
  }

  @Override
  @Nullable
  public ByteBuffer decodeMessage(@Nullable ByteBuffer message) {
    return message;
  }
}
