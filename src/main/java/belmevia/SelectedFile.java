package belmevia;

import androidx.annotation.NonNull;

/**
 * A file that was selected.
 */
public final class SelectedFile {

    private final String name;
    private final String path;
    private final String mimeType;

    public SelectedFile(@NonNull String id, @NonNull String name, @NonNull String path, @NonNull String mimeType, long size) {
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
    }

    @NonNull
    public String getMimeType() {
        return mimeType;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * The path of the file.
     */
    @NonNull
    public String getPath() {
        return path;
    }

}
