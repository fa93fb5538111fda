package com.bririlin.quaramera.biz.idphoto;

/**
 * Stand-in for the ID photo size of the camera SDK's ID photo editor (not shipped with this
 * build): the size's id and name, its pixel size and its printed size.
 */
public class IdPhotoSize {
    public final int id;
    public final String name;
    public final int pxWidth;
    public final int pxHeight;
    public final int width;
    public final int height;
    public final String extra;

    public IdPhotoSize(int id, String name, int pxWidth, int pxHeight, int width, int height, String extra) {
        this.id = id;
        this.name = name;
        this.pxWidth = pxWidth;
        this.pxHeight = pxHeight;
        this.width = width;
        this.height = height;
        this.extra = extra;
    }
}
