/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/** Encodes method calls and their result envelopes. */
public interface MethodCodec {
  @NonNull
  ByteBuffer encodeMethodCall(@NonNull MethodCall methodCall);

  @NonNull
  MethodCall decodeMethodCall(@NonNull ByteBuffer methodCall);

  @NonNull
  ByteBuffer encodeSuccessEnvelope(@Nullable Object result);

  @NonNull
  ByteBuffer encodeErrorEnvelope(
      @NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

  /** Returns the success value, or throws {@link FlutterException} for an error envelope. */
  @Nullable
  Object decodeEnvelope(@NonNull ByteBuffer envelope);
}
