/*
 * Builds a filled ShapeDrawable in the given color, with the same corner radius on all four
 * corners.
 */
package widget;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class RoundedColorDrawable extends ShapeDrawable {

  public RoundedColorDrawable(int radius, int color) {
    float cornerRadius = (float) radius;
    // Eight values are four corners times an x and a y radius, so radius 8 gives every corner an 8
    // by 8 curve; the null inset arguments to RoundRectShape leave no inner hole.
    float[] radii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
    RoundRectShape shape = new RoundRectShape(radii, null, null);
    this.setShape(shape);
    if (this.getPaint() != null) {
      this.getPaint().setStyle(Paint.Style.FILL);
      this.getPaint().setColor(color);
    }
  }
}
