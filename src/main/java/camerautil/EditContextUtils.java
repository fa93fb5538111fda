package camerautil;

import com.alrivik.feature.study.edit.CyleRioContext;

import java.util.Objects;

/** Checks on an edit page's context before a handler reads it. */
public final class EditContextUtils {

    private EditContextUtils() {
    }

    /** The context must be there; a missing one fails here rather than at its first read. */
    public static void check(CyleRioContext context) {
        Objects.requireNonNull(context, "edit context");
    }
}
