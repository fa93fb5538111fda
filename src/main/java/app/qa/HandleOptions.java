/*
 * An immutable value holding one notifyChange flag. Its equality, hash and string form come from
 * that flag alone.
 */
package app.qa;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HandleOptions {
    private final boolean notifyChange;

    /**
     * The no-argument form sets notifyChange to true.
     */
    public HandleOptions() {
        this(true);
    }

    public final boolean getNotifyChange() {
        return notifyChange;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HandleOptions)) {
            return false;
        }
        return notifyChange == ((HandleOptions) obj).notifyChange;
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode uses, so instances that are equal hash the
        // same.
        return notifyChange ? 1231 : 1237;
    }

    @Override
    @NotNull
    public String toString() {
        return "QcHandleExt(notifyChange=" + notifyChange + ")";
    }

    public HandleOptions(boolean notifyChange) {
        this.notifyChange = notifyChange;
    }
}
