/*
 * Clip that also carries a thumbnail, both as a Bitmap and as a byte array, each set and read on
 * its own.
 */
package app.editor.model;

import android.graphics.Bitmap;

public class EditorThumbnail extends ClipBase {
    private Bitmap bitmap;
    private byte[] bytes;

    public EditorThumbnail() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Frees the bitmap's pixels and drops the reference; the byte array is kept, and a second call
     * does nothing.
     */
    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
