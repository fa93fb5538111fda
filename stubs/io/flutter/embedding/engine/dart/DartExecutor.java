/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine.dart;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.NativeDirectBridge;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine's messenger. A message sent on a channel name goes to the handler registered for that
 * name in this process, and its reply comes back to the sender; with no handler the reply is null.
 * Direct calls go the same way to the call handler set for their target id.
 */
public class DartExecutor implements BinaryMessenger, NativeDirectBridge {
  private static final String TAG = "DartExecutor";

  private final Map<String, BinaryMessageHandler> messageHandlers = new HashMap<>();
  private final Map<String, CallHandler> callHandlers = new HashMap<>();
  private long nextCallId = 1;
  private long nextRouteFrameToken = 1;
  private final Map<Long, Integer> pausedRouteFrames = new HashMap<>();

  /** Bytes 0..position of an encoded buffer, or position..limit of one already readable. */
  @Nullable
  private static ByteBuffer readable(@Nullable ByteBuffer message) {
    if (message == null) {
      return null;
    }
    final ByteBuffer view = message.duplicate();
    if (!view.hasRemaining() && view.position() > 0) {
      view.flip();
    }
    return view.slice();
  }

  @Override
  public void send(@NonNull String channel, @Nullable ByteBuffer message) {
    send(channel, message, null);
  }

  @Override
  public void send(
      @NonNull String channel, @Nullable ByteBuffer message, @Nullable final BinaryReply callback) {
    final BinaryMessageHandler handler;
    synchronized (messageHandlers) {
      handler = messageHandlers.get(channel);
    }
    if (handler == null) {
      if (callback != null) {
        callback.reply(null);
      }
      return;
    }
    final boolean[] replied = new boolean[1];
    try {
      handler.onMessage(
          readable(message),
          reply -> {
            if (replied[0]) {
              throw new IllegalStateException("Reply already submitted");
            }
            replied[0] = true;
            if (callback != null) {
              callback.reply(readable(reply));
            }
          });
    } catch (RuntimeException e) {
      Log.e(TAG, "Uncaught exception in binary message listener", e);
      if (!replied[0] && callback != null) {
        replied[0] = true;
        callback.reply(null);
      }
    }
  }

  @Override
  public void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler) {
    synchronized (messageHandlers) {
      if (handler == null) {
        messageHandlers.remove(channel);
      } else {
        messageHandlers.put(channel, handler);
      }
    }
  }

  @Override
  public void invokeDart(
      @NonNull String channel, int payloadTokenOffset, @Nullable ByteBuffer message, int position) {
    invokeDart(channel, payloadTokenOffset, message, position, null, false);
  }

  @Override
  public void invokeDart(
      @NonNull String channel,
      int payloadTokenOffset,
      @Nullable ByteBuffer message,
      int position,
      boolean isFrameInteractive) {
    invokeDart(channel, payloadTokenOffset, message, position, null, isFrameInteractive);
  }

  @Override
  public void invokeDart(
      @NonNull String channel,
      int payloadTokenOffset,
      @Nullable ByteBuffer message,
      int position,
      @Nullable ReplyCallback replyCallback) {
    invokeDart(channel, payloadTokenOffset, message, position, replyCallback, false);
  }

  @Override
  public void invokeDart(
      @NonNull String channel,
      int payloadTokenOffset,
      @Nullable ByteBuffer message,
      int position,
      @Nullable ReplyCallback replyCallback,
      boolean isFrameInteractive) {
    final CallHandler handler;
    synchronized (callHandlers) {
      handler = callHandlers.get(channel);
    }
    ByteBuffer payload = null;
    if (message != null) {
      payload = message.duplicate();
      payload.limit(Math.min(payload.capacity(), payload.position() + position));
      payload = payload.slice();
    }
    final ByteBuffer reply = handler == null ? null : handler.onCall(payloadTokenOffset, payload, nextCallId++);
    if (replyCallback != null) {
      replyCallback.onReply(reply);
    }
  }

  @Override
  public void setCallHandler(@NonNull String channel, @Nullable CallHandler handler) {
    synchronized (callHandlers) {
      if (handler == null) {
        callHandlers.remove(channel);
      } else {
        callHandlers.put(channel, handler);
      }
    }
  }

  /** There is no Dart event loop here, so route frames carry no priority to clear. */
  @Override
  public void clearRouteFramePriority() {
    pausedRouteFrames.clear();
  }

  @Override
  public long pauseDartEventLoopForRouteFrame(int viewId) {
    final long token = nextRouteFrameToken++;
    pausedRouteFrames.put(token, viewId);
    return token;
  }

  @Override
  public void resumeDartEventLoopForRouteFrame(long token) {
    pausedRouteFrames.remove(token);
  }
}
