package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A direct-binary call utility for Android-native plugin traffic.
 *
 * <p>Messages are encoded with a {@link MessageCodec} and copied into a direct {@link ByteBuffer}
 * before they are handed to the {@link NativeDirectBridge}.
 *
 * <p>{@link #invokeDart(int, Object)} is fire-and-forget. Use {@link #invokeDart(int, Object,
 * Reply)} when Android needs codec-decoded result data from the matching Dart call.
 *
 * <p>The instance methods must be called on the Android UI thread.
 */
public final class NativeDirectCall<T> {
  /**
   * Invoked for each Dart call that targets this {@code NativeDirectCall} instance.
   *
   * @return the reply value to send back
   */
  public interface CallHandler<T> {
    @Nullable
    T onCall(int payloadTokenOffset, @Nullable T message);
  }

  /**
   * Invoked for each Dart call that targets this {@code NativeDirectCall} instance, with the call
   * id supplied by the bridge.
   */
  public interface RouteFrameCallHandler<T> {
    @Nullable
    T onCall(int payloadTokenOffset, @Nullable T message, long callId);
  }

  /** Notifies that a route frame surface creation task was posted. */
  public interface RouteFrameSurfaceCreationListener {
    void onRouteFrameSurfaceCreationTaskPosted();
  }

  @NonNull private final NativeDirectBridge bridge;
  @NonNull private final String targetId;
  @NonNull private final MessageCodec<T> codec;

  /**
   * Throws IllegalStateException when no default bridge is registered.
   */
  public NativeDirectCall(@NonNull String targetId, @NonNull MessageCodec<T> codec) {
    this(requireDefaultBridge(), targetId, codec);
  }

  public NativeDirectCall(
      @NonNull NativeDirectBridge bridge,
      @NonNull String targetId,
      @NonNull MessageCodec<T> codec) {
    this.bridge = bridge;
    this.targetId = targetId;
    this.codec = codec;
  }

  /**
   * Sent as the bridge's position argument; 0 for a null message.
   */
  private static int bufferLength(@Nullable ByteBuffer message) {
    return message == null ? 0 : message.remaining();
  }

  // Copies the bytes written so far (up to the current position) into a new direct buffer.
  @Nullable
  private static ByteBuffer directBuffer(@Nullable ByteBuffer encoded) {
    if (encoded == null) {
      return null;
    }
    // Duplicate so the codec's buffer keeps its own position and limit. Bytes 0 to position are
    // copied, so the codec must leave position at the end of the written data.
    final ByteBuffer source = encoded.duplicate();
    // Casts to Buffer bind to Buffer's own methods rather than the covariant ByteBuffer overrides
    // that older runtimes lack.
    final int length = source.position();
    ((Buffer) source).position(0);
    ((Buffer) source).limit(length);
    final ByteBuffer direct = ByteBuffer.allocateDirect(length);
    direct.put(source);
    ((Buffer) direct).flip();
    return direct;
  }

  /** Pauses the Dart event loop for a route frame through the default bridge. */
  @UiThread
  public static long pauseDartEventLoopForRouteFrame(int targetId) {
    return requireDefaultBridge().pauseDartEventLoopForRouteFrame(targetId);
  }

  /** Resumes the Dart event loop paused by {@link #pauseDartEventLoopForRouteFrame}. */
  @UiThread
  public static void resumeDartEventLoopForRouteFrame(long token) {
    requireDefaultBridge().resumeDartEventLoopForRouteFrame(token);
  }

  /** Clears route frame priority through the default bridge. */
  @UiThread
  public static void clearRouteFramePriority() {
    requireDefaultBridge().clearRouteFramePriority();
  }

  @NonNull
  private static NativeDirectBridge requireDefaultBridge() {
    final NativeDirectBridge bridge = NativeDirectBridgeRegistry.getDefaultBridge();
    // No engine has registered a bridge, or it has been cleared.
    if (bridge == null) {
      throw new IllegalStateException(
          "NativeDirectCall requires an attached Flutter engine.");
    }
    return bridge;
  }

  /**
   * Registers a listener for route frame surface creation tasks.
   *
   * <p>Must be called on the Android UI thread. Pass {@code null} to remove the registered
   * listener.
   */
  @UiThread
  public static void setRouteFrameSurfaceCreationListener(
      @Nullable RouteFrameSurfaceCreationListener listener) {
    // Clearing passes null for both; registering needs a default bridge and throws without one.
    FlutterJNI.setRouteFrameSurfaceCreationListener(
        listener == null ? null : listener::onRouteFrameSurfaceCreationTaskPosted,
        listener == null ? null : requireDefaultBridge());
  }

  /**
   * Sends a fire-and-forget message to the Dart side of the matching {@code NativeDirectCall}.
   *
   * @param payloadTokenOffset identifies the Dart call
   * @param message the typed message payload
   */
  @UiThread
  public void invokeDart(int payloadTokenOffset, @Nullable T message) {
    invokeDart(payloadTokenOffset, message, false);
  }

  /** Sends a fire-and-forget message to the Dart handler registered for this {@code targetId}. */
  @UiThread
  public void invokeDart(int payloadTokenOffset, @Nullable T message, boolean routeFrameOnly) {
    // A new direct buffer is allocated for every call.
    final ByteBuffer encoded = directBuffer(codec.encodeMessage(message));
    bridge.invokeDart(targetId, payloadTokenOffset, encoded, bufferLength(encoded), routeFrameOnly);
  }

  /**
   * Sends a message to the Dart side of the matching {@code NativeDirectCall} and invokes the
   * callback with the decoded reply.
   */
  @UiThread
  public void invokeDart(
      int payloadTokenOffset, @Nullable T message, @Nullable Reply<T> reply) {
    invokeDart(payloadTokenOffset, message, reply, false);
  }

  /**
   * Sends a message to the Dart side and invokes the callback with the decoded reply. Without a
   * callback the message is sent fire-and-forget.
   */
  @UiThread
  public void invokeDart(
      int payloadTokenOffset,
      @Nullable T message,
      @Nullable Reply<T> reply,
      boolean routeFrameOnly) {
    // Without a callback nothing is decoded; the message goes out fire-and-forget.
    if (reply == null) {
      invokeDart(payloadTokenOffset, message, routeFrameOnly);
      return;
    }
    final ByteBuffer encoded = directBuffer(codec.encodeMessage(message));
    // The reply buffer is decoded with the same codec used for the outgoing message.
    bridge.invokeDart(
        targetId,
        payloadTokenOffset,
        encoded,
        bufferLength(encoded),
        buffer -> reply.reply(codec.decodeMessage(buffer)),
        routeFrameOnly);
  }

  /** Reply callback invoked with the decoded Dart return value. */
  public interface Reply<T> {
    void reply(@Nullable T message);
  }

  /**
   * Registers a {@link CallHandler} for Dart calls targeting this {@code targetId}, or removes it
   * with {@code null}.
   */
  @UiThread
  public void setCallHandler(@Nullable CallHandler<T> handler) {
    // The bridge's call id is dropped for plain handlers.
    setRouteFrameCallHandler(
        handler == null ? null : (payloadTokenOffset, message, callId) ->
            handler.onCall(payloadTokenOffset, message));
  }

  /**
   * Registers a {@link RouteFrameCallHandler} for Dart calls targeting this {@code targetId}, or
   * removes it with {@code null}. Its return value is encoded and sent back as the reply.
   */
  @UiThread
  public void setRouteFrameCallHandler(@Nullable RouteFrameCallHandler<T> handler) {
    bridge.setCallHandler(
        targetId,
        handler == null ? null : (payloadTokenOffset, message, callId) -> {
          // Decodes the incoming message, then encodes the handler result and copies it into a
          // direct buffer; a null encoding returns null.
          return directBuffer(codec.encodeMessage(handler.onCall(
              payloadTokenOffset, codec.decodeMessage(message), callId)));
        });
  }
}
