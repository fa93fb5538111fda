/*
 * Declares the UI-thread operations a native runtime supplies to NativeDirectCall: sending an
 * encoded message to Dart on a named channel, with or without a reply callback and a
 * frame-interactive flag; registering a per-channel call handler; and pausing and resuming the
 * Dart event loop around a route frame. NativeDirectCall passes each message as a direct buffer
 * whose remaining byte count is the position argument.
 */
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.nio.ByteBuffer;

/** Native-owned runtime boundary used by {@link NativeDirectCall}. */
public interface NativeDirectBridge {
  @UiThread
  void invokeDart(
      @NonNull String channel, int payloadTokenOffset, @Nullable ByteBuffer message, int position);

  @UiThread
  void invokeDart(
      @NonNull String channel,
      int payloadTokenOffset,
      @Nullable ByteBuffer message,
      int position,
      boolean isFrameInteractive);

  @UiThread
  void invokeDart(
      @NonNull String channel,
      int payloadTokenOffset,
      @Nullable ByteBuffer message,
      int position,
      @Nullable ReplyCallback replyCallback);

  @UiThread
  void invokeDart(
      @NonNull String channel,
      int payloadTokenOffset,
      @Nullable ByteBuffer message,
      int position,
      @Nullable ReplyCallback replyCallback,
      boolean isFrameInteractive);

  @UiThread
  void setCallHandler(@NonNull String channel, @Nullable CallHandler handler);

  @UiThread
  void clearRouteFramePriority();

  /**
   * The returned token is what resumeDartEventLoopForRouteFrame takes back to end the same pause.
   */
  @UiThread
  long pauseDartEventLoopForRouteFrame(int viewId);

  @UiThread
  void resumeDartEventLoopForRouteFrame(long token);

  interface CallHandler {
    /**
     * NativeDirectCall returns the encoded reply here as a direct buffer, or null when its
     * handler's reply encodes to null.
     */
    @Nullable
    ByteBuffer onCall(int payloadTokenOffset, @Nullable ByteBuffer message, long callId);
  }

  interface ReplyCallback {
    void onReply(@Nullable ByteBuffer message);
  }
}
