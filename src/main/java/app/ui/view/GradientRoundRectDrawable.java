/*
 * Shape drawable that fills a rounded rectangle with a linear gradient. The constructor sets one
 * corner radius for all corners and stores the colors, positions and orientation. applyGradient
 * builds a LinearGradient shader sized to the current bounds. onBoundsChange reruns it on every
 * resize, because the shader's end point depends on the width and height.
 */
package app.ui.view;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

// 带线性渐变的圆角矩形
public class GradientRoundRectDrawable extends ShapeDrawable {
    private static transient ISurgeon $surgeonFlag;
    private int[] colors;
    private float[] positions;
    private GradientDrawable.Orientation orientation;
    
    public GradientRoundRectDrawable(int[] colors, float[] positions, 
                                   float cornerRadius, GradientDrawable.Orientation orientation) {
        // The eight values are an x and a y radius for each of the four corners; null inset and
        // inner radii give a solid shape.
        float[] radii = new float[]{
            cornerRadius, cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, cornerRadius, cornerRadius, cornerRadius
        };
        setShape(new RoundRectShape(radii, null, null));
        this.colors = colors;
        this.positions = positions;
        this.orientation = orientation;
        // A new drawable has empty bounds, so this call returns without a shader; the first bounds
        // change sets one.
        applyGradient(orientation);
    }
    
    private void applyGradient(GradientDrawable.Orientation orientation) {
        if(InstrumentAPI.support($surgeonFlag,"1")) {
            $surgeonFlag.surgeon$dispatch("1",new Object[]{this,orientation});
            return;
        }

        Rect bounds = getBounds();
        // Empty bounds leave whatever shader was set before in place.
        if (bounds.isEmpty()) return;
        
        float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
        
        // Coordinates start at the origin, not at bounds.left and top. For example, TL_BR on
        // 200x100 bounds runs from (0,0) to (200,100). Only these three orientations move the end
        // point; any other orientation leaves both points at (0,0).
        switch (orientation) {
            case LEFT_RIGHT:
                x1 = bounds.width();
                break;
            case TL_BR:
                x1 = bounds.width();
                y1 = bounds.height();
                break;
            case TOP_BOTTOM:
                y1 = bounds.height();
                break;
            default:
                break;
        }
        
        // CLAMP repeats the edge colors beyond the gradient line; LinearGradient needs positions
        // to be null or the same length as colors.
        getPaint().setShader(new LinearGradient(x0, y0, x1, y1, colors, positions, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if(InstrumentAPI.support($surgeonFlag,"2")) {
            $surgeonFlag.surgeon$dispatch("2",new Object[]{this,bounds});
            return;
        }
        super.onBoundsChange(bounds);
        // Every resize rebuilds the gradient with the orientation the constructor was given.
        applyGradient(orientation);
    }
}
