package operation;

import androidx.annotation.Nullable;

import java.util.Objects;

import app.edit.config.UploadData;

/**
 * Erasure of the people (heads) in a page image. Every instance is the same operation.
 */
public class HumanHeadEraserOperation extends UploadData {
    public static final String OPERATION = "human_head_eraser";

    public HumanHeadEraserOperation() {
        super(true, OPERATION);
    }

    @Override
    public Object copy() {
        return new HumanHeadEraserOperation();
    }

    @Nullable
    @Override
    public String key() {
        return OPERATION;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return keyEquals(obj);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key());
    }
}
