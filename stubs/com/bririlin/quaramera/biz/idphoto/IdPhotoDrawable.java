package com.bririlin.quaramera.biz.idphoto;

/**
 * Stand-in for the ID photo background drawable of the camera SDK's ID photo editor (not shipped
 * with this build): holds the start and end colours of the background gradient that the renderer
 * paints behind the photo.
 */
public class IdPhotoDrawable {
    private int startColor;
    private int endColor;

    public IdPhotoDrawable() {
    }

    /** A plain background of one colour. */
    public IdPhotoDrawable(int color) {
        setGradient(color, color);
    }

    public void setGradient(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }
}
