package app.renlaria;

import androidx.annotation.Nullable;

/**
 * Told of the user's edits on the custom book-cover page: the two text lines and the text and
 * stroke colours ("#RRGGBB"). Every change has an empty default, so a listener overrides the
 * ones it shows.
 */
public interface CoverEditListener {

    default void onFirstTextChanged(@Nullable String text) {
    }

    default void onSecondTextChanged(@Nullable String text) {
    }

    default void onColorChanged(@Nullable String color) {
    }

    default void onStrokeColorChanged(@Nullable String color) {
    }
}
