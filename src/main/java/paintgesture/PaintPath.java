package paintgesture;

import android.graphics.Path;

/**
 * One path on the picture, in bitmap pixels: a brush stroke the user painted, or the outline of
 * an object found on the picture (a shape path, with the object's id), which may have been
 * chosen by "select all".
 */
public class PaintPath {
    private final Path path;
    private final int strokeWidth;
    private final boolean shapePath;
    private final String objectId;
    private final boolean selectAll;

    /** A brush stroke painted at the given width. */
    public PaintPath(Path path, int strokeWidth) {
        this(path, strokeWidth, false, null, false);
    }

    /** The outline of a found object, chosen one by one or by "select all". */
    public PaintPath(Path path, int strokeWidth, String objectId, boolean selectAll) {
        this(path, strokeWidth, true, objectId, selectAll);
    }

    private PaintPath(Path path, int strokeWidth, boolean shapePath, String objectId, boolean selectAll) {
        this.path = path;
        this.strokeWidth = strokeWidth;
        this.shapePath = shapePath;
        this.objectId = objectId;
        this.selectAll = selectAll;
    }

    public Path getPath() {
        return path;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /** Whether this is an object's outline rather than a brush stroke. */
    public boolean isShapePath() {
        return shapePath;
    }

    /** The id of the object a shape path outlines; null for a brush stroke. */
    public String getObjectId() {
        return objectId;
    }

    /** Whether the shape path was chosen by "select all". */
    public boolean isSelectAll() {
        return selectAll;
    }
}
