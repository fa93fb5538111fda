package app.scan.model;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * The path is fixed at construction. extraPaths stays null until setExtraPaths runs.
 */
public class ImageSource {
    protected final String path;
    protected List<String> extraPaths;

    public ImageSource(String path) {
        this.path = path;
    }

    /** An image held in memory; it has no path. */
    public ImageSource(Bitmap bitmap) {
        this.path = null;
        this.bitmap = bitmap;
    }

    protected Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The image's bytes: the bitmap as JPEG, else the file at the path; null when there are none. */
    public byte[] getData() {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        }
        try {
            return path == null ? null : Files.readAllBytes(new java.io.File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public String getPath() {
        return path;
    }

    public List<String> getExtraPaths() {
        return extraPaths;
    }

    public void setExtraPaths(List<String> extraPaths) {
        this.extraPaths = extraPaths;
    }
}
