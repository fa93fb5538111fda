package operation;

import androidx.annotation.Nullable;

import java.util.Objects;

import app.edit.config.UploadData;

/**
 * Removal of the written answers on a paper page. Every instance is the same operation.
 */
public class RemoveAnswerOperation extends UploadData {
    public static final String OPERATION = "remove_answer";

    public RemoveAnswerOperation() {
        super(true, OPERATION);
    }

    @Override
    public Object copy() {
        return new RemoveAnswerOperation();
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
