package app.edit.config;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.paper.LogicLayer;

import java.util.Map;

/**
 * An edit operation of a paper page that a processor turns into a server request (erase,
 * handwriting removal, text fix, translate, recognition …): whether it needs the page uploaded,
 * the operation's name, and a key that tells two operations apart — two operations of the same
 * class with the same key are the same operation ({@link #keyEquals}). A page keeps its operations
 * as layers, of the operation's name as layer type, with the key as content.
 */
public abstract class UploadData extends LogicLayer {

    private final boolean needUpload;
    private final String operation;

    public UploadData(boolean needUpload, String operation) {
        super(needUpload, operation);
        this.needUpload = needUpload;
        this.operation = operation;
    }

    /** Whether the page image must be uploaded for this operation. */
    public boolean isNeedUpload() {
        return needUpload;
    }

    /** The operation's name (OperationConstants). */
    public String getOperation() {
        return operation;
    }

    /** A copy of the operation, for a page copy. */
    public abstract Object copy();

    /** What makes this operation distinct from others of its kind. */
    @Nullable
    public abstract String key();

    /** An operation can be taken off its page, like the page's other layers. */
    @Override
    public boolean isDeletable() {
        return true;
    }

    /** The layer's content is the operation's key. */
    @Nullable
    @Override
    public String getContent() {
        return key();
    }

    /** The page state value a layer supplies: a copy of the operation. */
    @Override
    public Object get() {
        return copy();
    }

    /** The same operation: same class and the same key. */
    public boolean keyEquals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        String mine = key();
        String theirs = ((UploadData) other).key();
        return mine == null ? theirs == null : mine.equals(theirs);
    }

    /** The request an operation's processor builds: its type / operation and parameters. */
    public static class UploadRequest {
        public String type;
        public String operation;
        public Map<String, String> params;
        public Map<String, Object> extras;
    }
}
