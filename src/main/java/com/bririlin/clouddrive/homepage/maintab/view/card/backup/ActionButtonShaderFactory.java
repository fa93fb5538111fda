/*
 * Gives a shape drawable a shader: a radial glow of one color that fades from 20% to 0% alpha,
 * placed near the right edge. A new shader is built on each resize.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

import com.alrivik.ui.resource.ResourceUtil;

public final class ActionButtonShaderFactory extends ShapeDrawable.ShaderFactory {
    final int color;

    ActionButtonShaderFactory(int color) {
        this.color = color;
    }

    @Override
    public Shader resize(int i, int i2) {
        float width = (float) i;
        int[] colors = new int[]{ResourceUtil.getColorWithAlpha(this.color, 0.2f), ResourceUtil.getColorWithAlpha(this.color, 0.0f)};
        float[] positions = new float[]{0.0f, 1.0f};
        // The gradient is built with radius 1 at the origin, so the matrix alone sets its size and
        // position; CLAMP keeps the transparent end color outside the ellipse.
        RadialGradient gradient = new RadialGradient(0.0F, 0.0F, 1.0f, colors, positions, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // stretch the unit-radius gradient into an ellipse near the right edge
        matrix.setScale(width * 0.25f, (float) i2 * 0.5f);
        // Example: at 200x80 the ellipse radii are 50 and 40, centered at x = 160 on the top edge,
        // so the glow reaches halfway down.
        matrix.postTranslate(0.8f * width, 0.0f);
        gradient.setLocalMatrix(matrix);
        return gradient;
    }
}
