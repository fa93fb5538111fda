/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.common;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * Named channel for plain messages of type T, encoded with a {@link MessageCodec}. A message goes
 * to the handler set on a channel of the same name; with none, the reply is null.
 */
public final class BasicMessageChannel<T> {
  private static final String TAG = "BasicMessageChannel#";

  @NonNull private final BinaryMessenger messenger;
  @NonNull private final String name;
  @NonNull private final MessageCodec<T> codec;

  public BasicMessageChannel(
      @NonNull BinaryMessenger messenger, @NonNull String name, @NonNull MessageCodec<T> codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  public void send(@Nullable T message) {
    send(message, null);
  }

  public void send(@Nullable T message, @Nullable final Reply<T> callback) {
    messenger.send(
        name,
        codec.encodeMessage(message),
        callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
  }

  /** Sets the handler for messages sent on this channel's name, or removes it with null. */
  public void setMessageHandler(@Nullable final MessageHandler<T> handler) {
    messenger.setMessageHandler(
        name,
        handler == null
            ? null
            : (message, callback) -> {
              try {
                handler.onMessage(
                    codec.decodeMessage(message),
                    reply -> callback.reply(codec.encodeMessage(reply)));
              } catch (RuntimeException e) {
                Log.e(TAG + name, "Failed to handle message", e);
                callback.reply(null);
              }
            });
  }

  /** Handles the messages sent on a channel. */
  public interface MessageHandler<T> {
    void onMessage(@Nullable T message, @NonNull Reply<T> reply);
  }

  /** Receives the reply to one message. */
  public interface Reply<T> {
    void reply(@Nullable T reply);
  }
}
