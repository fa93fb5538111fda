package com.alrivik.feature.study.pdf.draw;

/**
 * An image drawn onto a PDF page over the page picture (a signature stroke, for example): the
 * image file and its box. With {@link CoordinateType#IMAGE} the box is given as fractions of the
 * page image's width and height.
 */
public class PDFJpegObject {

    public enum CoordinateType {
        IMAGE
    }

    public CoordinateType coordinateType = CoordinateType.IMAGE;
    public String imagePath;
    public float x;
    public float y;
    public float width;
    public float height;
}
