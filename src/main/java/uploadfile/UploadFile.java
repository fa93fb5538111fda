package uploadfile;

import java.io.File;

/** An extra file that a log upload sends, and whether it is deleted once sent. */
public final class UploadFile {

    private final File file;
    private final boolean deleteAfterUpload;

    private UploadFile(File file, boolean deleteAfterUpload) {
        this.file = file;
        this.deleteAfterUpload = deleteAfterUpload;
    }

    public File getFile() {
        return file;
    }

    public boolean isDeleteAfterUpload() {
        return deleteAfterUpload;
    }

    /** Builds an {@link UploadFile}; the file is kept after the upload unless asked otherwise. */
    public static final class Builder {
        private final File file;
        private boolean deleteAfterUpload;

        public Builder(File file) {
            this.file = file;
        }

        public Builder deleteAfterUpload() {
            this.deleteAfterUpload = true;
            return this;
        }

        public UploadFile build() {
            return new UploadFile(file, deleteAfterUpload);
        }
    }
}
