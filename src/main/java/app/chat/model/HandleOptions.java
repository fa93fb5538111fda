/*
 * Immutable option carrying one flag, notifyChange, which defaults to true when the no-argument
 * constructor is used.
 */
package app.chat.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HandleOptions {
    private final boolean notifyChange;

    public HandleOptions() {
        this(true);
    }

    /**
     * Pass false to ask that a handled change not be announced.
     */
    public HandleOptions(boolean notifyChange) {
        this.notifyChange = notifyChange;
    }

    public final boolean getNotifyChange() {
        return this.notifyChange;
    }

    @NotNull
    public String toString() {
        // Prints the flag under the text label "QcHandleExt" rather than the class name.
        return "QcHandleExt(notifyChange=" + this.notifyChange + ")";
    }

    /**
     * Equality and hash depend only on notifyChange, so any two instances with the same flag are
     * interchangeable, for example as map keys.
     */
    public int hashCode() {
        return Boolean.hashCode(this.notifyChange);
    }

    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HandleOptions)) {
            return false;
        }
        return this.notifyChange == ((HandleOptions) other).notifyChange;
    }
}
