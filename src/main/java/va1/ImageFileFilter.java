package va1;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/** Accepts the image files of a widget's image cache (JPEG and PNG files). */
public class ImageFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
