package detection;

import android.graphics.RectF;

import androidx.annotation.Nullable;

/**
 * The types a topic answer request tells the prefetch about the picture it asks for.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    /**
     * The picture an answer is asked for, as the prefetch matcher sees it: the area of the shot it
     * covers, to be compared with the area the pre-detection found.
     */
    public interface ActivityItemCreator {
        /** The covered area in 0..1 coordinates of the shot; null when it is not known. */
        @Nullable
        RectF getNormalizedRect();
    }
}
