/*
 * Crop region given as four corner points packed into a flat float array of x,y pairs, with an
 * on/off flag.
 */
package app.scan.model;

/**
 * 裁切区域，四点坐标
 */
public class CropQuad {
    private final float[] corners;
    private boolean enabled;

    /**
     * Starts disabled and keeps the caller's array without copying.
     */
    public CropQuad(float[] corners) {
        this.corners = corners;
        this.enabled = false;
    }

    /**
     * Defaults to the square spanning 0 to 1 on each axis, corners in order (0,0), (1,0), (1,1),
     * (0,1), and starts enabled.
     */
    public CropQuad() {
        this.corners = new float[]{
                0, 0,
                1, 0,
                1, 1,
                0, 1
        };
        this.enabled = true;
    }

    public float[] getCorners() {
        return corners;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
