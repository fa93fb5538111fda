/*
 * Holds one process-wide QuirkManager, built during class initialization, and looks up quirks by
 * exact class.
 */
package app.quirk;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressLint("RestrictedApi")
public class QuirkLocator {

    @NonNull
    private static final QuirkManager manager = new QuirkManager(QuirkFactory.createQuirks());

    /**
     * Returns null when no quirk of exactly that class was created; subclasses do not match.
     */
    @Nullable
    public static <T extends Quirk> T getQuirk(@NonNull Class<T> quirkClass) {
        return manager.findQuirk(quirkClass);
    }
}
