package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns the picture in a JPEG file, for when the turn cannot be written as an EXIF tag: the file is
 * decoded, turned clockwise and written back in its place.
 */
public final class FileTimeEditor {

    private static final int JPEG_QUALITY = 90;

    private FileTimeEditor() {
    }

    /** Turns the picture of {@code file} clockwise by {@code degrees}; a whole turn leaves it as it is. */
    public static void edit(File file, int degrees) throws IOException {
        if (file == null || ((degrees % 360) + 360) % 360 == 0) {
            return;
        }
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null) {
            throw new IOException("cannot decode " + file);
        }
        Bitmap rotated = BitmapEffects.rotate(source, degrees);
        File temp = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".tmp");
        try {
            try (OutputStream out = new FileOutputStream(temp)) {
                if (!rotated.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("cannot encode " + file);
                }
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot replace " + file);
            }
        } finally {
            temp.delete();
            if (rotated != source) {
                rotated.recycle();
            }
            source.recycle();
        }
    }
}
