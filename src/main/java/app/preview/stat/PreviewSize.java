/*
 * Plain mutable pair of int width and height, with no validation.
 */
package app.preview.stat;

public class PreviewSize {
    public int width;
    public int height;
}
