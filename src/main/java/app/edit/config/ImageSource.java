package app.edit.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.OriginImageType;

import java.util.Objects;

/**
 * The original image a page is cropped from: which kind of original it is (the shot itself or
 * the high-definition A3 replacement) and, when the page was built from a picked file, that
 * file's path.
 */
public final class ImageSource {

    @NonNull
    private final OriginImageType type;
    @Nullable
    private final String path;

    public ImageSource(@Nullable OriginImageType type) {
        this.type = type != null ? type : OriginImageType.DEFAULT;
        this.path = null;
    }

    /** The shot itself, taken from the file at path. */
    public ImageSource(@Nullable String path) {
        this.type = OriginImageType.DEFAULT;
        this.path = path;
    }

    @NonNull
    public OriginImageType getType() {
        return type;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageSource)) {
            return false;
        }
        ImageSource other = (ImageSource) o;
        return type == other.type && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, path);
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageSource{type=" + type + ", path=" + path + "}";
    }
}
