package com.brarelor.canvas.brush;

/**
 * The brush as sent to the native editor (as JSON, so the field names are the wire names): the
 * resolution the sizes are relative to, the brush size (0 to 1), and the radius and line width of
 * the circle that shows the brush, and the brush type (0 unless set).
 */
public class BrushConfig {

    public int base_resolution;
    public float brush_size;
    public float stroke_circle_radius;
    public float stroke_circle_width;
    public int brush_type;
}
