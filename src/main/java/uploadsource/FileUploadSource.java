package uploadsource;

import java.io.File;

/** A local file that a cloud drive upload reads from (see {@link UploadSource}). */
public class FileUploadSource extends UploadSource {

    public FileUploadSource(File file) {
        super(file);
    }
}
