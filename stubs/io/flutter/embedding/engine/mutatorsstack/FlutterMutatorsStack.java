/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine.mutatorsstack;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

/** The transforms Flutter applies to a platform view, combined into one matrix. */
public class FlutterMutatorsStack {
  @NonNull private final Matrix finalMatrix = new Matrix();

  /** Applies a 3x3 transform given as nine values, row by row. */
  public void pushTransform(@NonNull float[] values) {
    final Matrix matrix = new Matrix();
    matrix.setValues(values);
    finalMatrix.preConcat(matrix);
  }

  @NonNull
  public Matrix getFinalMatrix() {
    return finalMatrix;
  }
}
