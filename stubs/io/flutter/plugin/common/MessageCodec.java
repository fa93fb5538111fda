/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/** Turns messages of type T into bytes and back. */
public interface MessageCodec<T> {
  @Nullable
  ByteBuffer encodeMessage(@Nullable T message);

  @Nullable
  T decodeMessage(@Nullable ByteBuffer message);
}
