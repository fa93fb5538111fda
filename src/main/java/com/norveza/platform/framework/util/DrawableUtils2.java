/*
 * Builds backgrounds in code from colours and pixel sizes, in four kinds: solid round-rects with a
 * radius per corner, filled and stroked rectangles, pie-slice arcs, and pressed/selected state
 * lists. Most public methods are aliases that pass their arguments unchanged to one builder per
 * kind (createRoundRectDrawable, createCornerDrawable, createStrokeDrawable,
 * createRoundStrokeDrawable, createArcDrawable, createSelector), so a change to a builder reaches
 * all of its aliases. Per-corner radii all go through radii(), and the state lists are built from
 * the per-corner stroked builder. Nothing static is kept, and every call returns newly built
 * drawables.
 */
package com.norveza.platform.framework.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Builds the app's solid, stroked and state backgrounds in code.
 * <p>
 * Corner radii are in pixels and always come in the order top-left, top-right, bottom-right,
 * bottom-left. The stroked builders take (fill color, stroke width in px, stroke color, radius).
 */
public final class DrawableUtils2 {

    private DrawableUtils2() {
    }

    /**
     * Expands four corner radii into the eight-value array that RoundRectShape and
     * GradientDrawable.setCornerRadii read as x/y pairs in corner order. Each corner gets equal x
     * and y values, so it stays a circular quarter. Example: radii(8, 8, 0, 0) gives {8, 8, 8, 8,
     * 0, 0, 0, 0}, a shape rounded on top and square below.
     */
    private static float[] radii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    // ---- solid shapes with four corner radii -------------------------------------------------

    /** A solid ShapeDrawable with a rounded-rect outline. */
    public static ShapeDrawable createRoundRectDrawable(int topLeft, int topRight, int bottomRight,
                                                        int bottomLeft, int color) {
        // Null inset and null inner radii make the shape a solid round-rect with no cut-out. No
        // size is set here, so the drawable fills whatever bounds the view gives it.
        ShapeDrawable drawable = new ShapeDrawable(
                new RoundRectShape(radii(topLeft, topRight, bottomRight, bottomLeft), null, null));
        // The colour goes on the drawable's Paint, whose default fill style paints the whole
        // shape.
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Five ints select this solid ShapeDrawable version. The four-int createRoundDrawable below
     * returns a stroked GradientDrawable with one radius, so the argument count alone decides
     * which kind comes back. getRoundRectDrawable and createRoundedDrawable split the same way.
     */
    public static ShapeDrawable createRoundDrawable(int topLeft, int topRight, int bottomRight,
                                                    int bottomLeft, int color) {
        return createRoundRectDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    public static ShapeDrawable createRoundRectShape(int topLeft, int topRight, int bottomRight,
                                                     int bottomLeft, int color) {
        return createRoundRectDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    public static ShapeDrawable getRoundRectShapeDrawable(int topLeft, int topRight, int bottomRight,
                                                          int bottomLeft, int color) {
        return createRoundRectDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    /** A solid GradientDrawable with the given corner radii. */
    public static GradientDrawable createCornerDrawable(int topLeft, int topRight, int bottomRight,
                                                        int bottomLeft, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable honours corner radii only for the RECTANGLE shape, so the radii set
        // below depend on this shape type.
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(radii(topLeft, topRight, bottomRight, bottomLeft));
        return drawable;
    }

    public static GradientDrawable createRadiusDrawable(int topLeft, int topRight, int bottomRight,
                                                        int bottomLeft, int color) {
        return createCornerDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    public static GradientDrawable getRoundRectDrawable(int topLeft, int topRight, int bottomRight,
                                                        int bottomLeft, int color) {
        return createCornerDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    public static GradientDrawable createRoundRect(int topLeft, int topRight, int bottomRight,
                                                   int bottomLeft, int color) {
        return createCornerDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    public static GradientDrawable createSolidCornerDrawable(int topLeft, int topRight, int bottomRight,
                                                             int bottomLeft, int color) {
        return createCornerDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    public static GradientDrawable createRoundedBackground(int topLeft, int topRight, int bottomRight,
                                                           int bottomLeft, int color) {
        return createCornerDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    public static GradientDrawable createRoundedDrawable(int topLeft, int topRight, int bottomRight,
                                                         int bottomLeft, int color) {
        return createCornerDrawable(topLeft, topRight, bottomRight, bottomLeft, color);
    }

    // ---- filled and stroked shapes -----------------------------------------------------------

    /** A rectangle filled with fillColor, outlined strokeWidth px wide in strokeColor, with one corner radius. */
    public static GradientDrawable createStrokeDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                        float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // A stroke width of zero or less skips setStroke, so no outline is drawn and strokeColor
        // is ignored. For example, createStrokeDrawable(Color.WHITE, 0, anyColor, 12f) gives a
        // plain white rectangle with 12 px corners.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        // One radius applies to all four corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static GradientDrawable createStrokeDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                        int radius) {
        // The int radius widens to float, so the int and float overloads of each alias give the
        // same drawable; Java picks between them by the type of the radius the caller passes.
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    /**
     * This four-int overload returns a stroked GradientDrawable, not the solid ShapeDrawable of
     * the five-int createRoundDrawable above.
     */
    public static GradientDrawable createRoundDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                       int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable getRoundRectDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                        int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable createGradientDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                          int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable getGradientDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                       int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable createRoundStrokeDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                             int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable createBorderDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                        int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable createBorderDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                        float radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, radius);
    }

    public static GradientDrawable buildBorderDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                       int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable createStrokeBackground(int fillColor, int strokeWidth, int strokeColor,
                                                          int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable createStrokeRoundDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                             int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable createRoundedDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                         int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable createStrokedRoundRect(int fillColor, int strokeWidth, int strokeColor,
                                                          int radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, (float) radius);
    }

    public static GradientDrawable createStrokedRoundRect(int fillColor, int strokeWidth, int strokeColor,
                                                          float radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, radius);
    }

    /**
     * Three ints plus a float select this stroked rectangle; createShapeDrawable with only three
     * ints is the arc builder further down.
     */
    public static GradientDrawable createShapeDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                       float radius) {
        return createStrokeDrawable(fillColor, strokeWidth, strokeColor, radius);
    }

    /** Filled and stroked, with a radius for each corner. */
    public static GradientDrawable createCornerStrokeDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                              int topLeft, int topRight, int bottomRight,
                                                              int bottomLeft) {
        // Widens the int corners and hands them to the float per-corner builder, where radii()
        // keeps the top-left, top-right, bottom-right, bottom-left order.
        return createRoundStrokeDrawable(fillColor, strokeWidth, strokeColor,
                (float) topLeft, (float) topRight, (float) bottomRight, (float) bottomLeft);
    }

    /**
     * With four ints, createRoundStrokeDrawable resolves to the single-radius alias above. Only
     * this seven-argument form takes a radius per corner, and seven int arguments also land here
     * because int widens to float.
     */
    public static GradientDrawable createRoundStrokeDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                             float topLeft, float topRight, float bottomRight,
                                                             float bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // Same rule as in the single-radius builder: a width of zero or less leaves no outline.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.setCornerRadii(radii(topLeft, topRight, bottomRight, bottomLeft));
        return drawable;
    }

    /**
     * Filled and stroked with a fixed size; the stroke is drawn in dashes of dashWidth px with no
     * gap, and the corners are rounded by cornerRadius.
     */
    public static GradientDrawable createGradientDrawable(int fillColor, int strokeWidth, int strokeColor,
                                                          int width, int height, float dashWidth,
                                                          float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            // The four-argument setStroke draws the outline as a dash pattern of dashWidth drawn
            // and 0 skipped, both in pixels like strokeWidth.
            drawable.setStroke(strokeWidth, strokeColor, dashWidth, 0f);
        }
        drawable.setCornerRadius(cornerRadius);
        // setSize fixes the drawable's intrinsic width and height, which a view that wraps its
        // content will use. The other builders set no size and simply fill the bounds they are
        // given.
        drawable.setSize(width, height);
        return drawable;
    }

    // ---- arcs --------------------------------------------------------------------------------

    /** An oval arc from startAngle over sweepAngle degrees (0, 360 gives a dot), filled with color. */
    public static ShapeDrawable createArcDrawable(int startAngle, int sweepAngle, int color) {
        // ArcShape draws a pie slice from the centre of its bounds, with angles in degrees
        // measured clockwise from the 3 o'clock position. For example, (270, 90) fills the
        // top-right quarter; bounds that are not square stretch the slice into an oval.
        ShapeDrawable drawable = new ShapeDrawable(new ArcShape(startAngle, sweepAngle));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Three ints make this an arc; adding a float radius selects the stroked rectangle overload
     * instead.
     */
    public static ShapeDrawable createShapeDrawable(int startAngle, int sweepAngle, int color) {
        return createArcDrawable(startAngle, sweepAngle, color);
    }

    // ---- state lists -------------------------------------------------------------------------

    /**
     * A selector whose normal state is filled with normalColor and outlined in normalStrokeColor,
     * and whose pressed / selected state is filled with pressedColor and outlined in
     * pressedStrokeColor (1 px), all with the given corner radii.
     */
    public static StateListDrawable createSelector(int normalColor, int normalStrokeColor, int pressedColor,
                                                   int pressedStrokeColor, int topLeft, int topRight,
                                                   int bottomRight, int bottomLeft) {
        // Both states use a fixed 1 px stroke, so an outline is always drawn. A stroke colour
        // equal to the fill makes it blend in.
        Drawable normal = createCornerStrokeDrawable(normalColor, 1, normalStrokeColor,
                topLeft, topRight, bottomRight, bottomLeft);
        // A separate drawable is built for the pressed look, so its fill and outline do not affect
        // the normal one.
        Drawable pressed = createCornerStrokeDrawable(pressedColor, 1, pressedStrokeColor,
                topLeft, topRight, bottomRight, bottomLeft);
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match, in the order they were
        // added. Pressed and selected therefore both show the pressed look, whichever of the two
        // is set.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{android.R.attr.state_selected}, pressed);
        // The empty state set matches every state, so it has to stay last. Added earlier, it would
        // shadow the pressed and selected entries.
        selector.addState(new int[]{}, normal);
        return selector;
    }

    public static StateListDrawable createStateListDrawable(int normalColor, int normalStrokeColor,
                                                            int pressedColor, int pressedStrokeColor,
                                                            int topLeft, int topRight, int bottomRight,
                                                            int bottomLeft) {
        // Same argument order and result as createSelector.
        return createSelector(normalColor, normalStrokeColor, pressedColor, pressedStrokeColor,
                topLeft, topRight, bottomRight, bottomLeft);
    }
}
