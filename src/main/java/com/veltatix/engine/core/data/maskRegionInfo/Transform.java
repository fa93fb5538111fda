package com.veltatix.engine.core.data.maskRegionInfo;

/**
 * A 2D placement: offset (transformX, transformY), scale, rotation (degrees) and opacity (0..1).
 * The identity placement is no offset, scale 1, no rotation and full opacity.
 */
public class Transform {

    public float transformX;
    public float transformY;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation;
    public float opacity = 1f;

    /** A placement with the same values. */
    public Transform copy() {
        Transform copy = new Transform();
        copy.transformX = transformX;
        copy.transformY = transformY;
        copy.scaleX = scaleX;
        copy.scaleY = scaleY;
        copy.rotation = rotation;
        copy.opacity = opacity;
        return copy;
    }
}
