/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Encodes a call as its method name and arguments, a success envelope as [result] and an error
 * envelope as [code, message, details], each through a {@link StandardMessageCodec}.
 */
public final class StandardMethodCodec implements MethodCodec {
  public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

  private final StandardMessageCodec messageCodec;

  public StandardMethodCodec(@NonNull StandardMessageCodec messageCodec) {
    this.messageCodec = messageCodec;
  }

  @Override
  @NonNull
  public ByteBuffer encodeMethodCall(@NonNull MethodCall methodCall) {
    return messageCodec.encodeMessage(Arrays.asList(methodCall.method, methodCall.arguments));
  }

  @Override
  @NonNull
  public MethodCall decodeMethodCall(@NonNull ByteBuffer methodCall) {
    final Object decoded = messageCodec.decodeMessage(methodCall);
    if (decoded instanceof List && ((List<?>) decoded).size() == 2
        && ((List<?>) decoded).get(0) instanceof String) {
      final List<?> list = (List<?>) decoded;
      return new MethodCall((String) list.get(0), list.get(1));
    }
    throw new IllegalArgumentException("Method call corrupted");
  }

  @Override
  @NonNull
  public ByteBuffer encodeSuccessEnvelope(@Nullable Object result) {
    return messageCodec.encodeMessage(Arrays.asList(result));
  }

  @Override
  @NonNull
  public ByteBuffer encodeErrorEnvelope(
      @NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
    return messageCodec.encodeMessage(Arrays.asList(errorCode, errorMessage, errorDetails));
  }

  @Override
  @Nullable
  public Object decodeEnvelope(@NonNull ByteBuffer envelope) {
    final Object decoded = messageCodec.decodeMessage(envelope);
    if (decoded instanceof List) {
      final List<?> list = (List<?>) decoded;
      if (list.size() == 1) {
        return list.get(0);
      }
      if (list.size() == 3 && list.get(0) instanceof String) {
        throw new FlutterException((String) list.get(0), (String) list.get(1), list.get(2));
      }
    }
    throw new IllegalArgumentException("Envelope corrupted");
  }
}
