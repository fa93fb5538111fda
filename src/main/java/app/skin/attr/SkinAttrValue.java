package app.skin.attr;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * One skinnable attribute of a view: the attribute's name ("background", "imageSrc",
 * "drawableLeft" …, the key its handler is registered under) and the resource it refers to,
 * applied again with the current skin's resources when the skin changes.
 */
public final class SkinAttrValue {

    @NonNull
    public final String name;
    public final int resId;

    public SkinAttrValue(@NonNull String name, int resId) {
        this.name = name;
        this.resId = resId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SkinAttrValue)) {
            return false;
        }
        SkinAttrValue other = (SkinAttrValue) o;
        return resId == other.resId && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, resId);
    }

    @NonNull
    @Override
    public String toString() {
        return "SkinAttrValue{" + name + "=" + resId + "}";
    }
}
