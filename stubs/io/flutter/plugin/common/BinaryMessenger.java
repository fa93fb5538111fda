/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/** Sends binary messages to, and receives them from, the handler registered for a channel name. */
public interface BinaryMessenger {
  void send(@NonNull String channel, @Nullable ByteBuffer message);

  void send(@NonNull String channel, @Nullable ByteBuffer message, @Nullable BinaryReply callback);

  void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler);

  /** Handles the messages sent to one channel. */
  interface BinaryMessageHandler {
    void onMessage(@Nullable ByteBuffer message, @NonNull BinaryReply reply);
  }

  /** Receives the reply to one message; a null reply means no handler answered. */
  interface BinaryReply {
    void reply(@Nullable ByteBuffer reply);
  }
}
