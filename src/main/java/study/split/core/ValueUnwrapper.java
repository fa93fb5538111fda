/*
 * Returns a supplier's get() result, unchecked-cast to the supplier's type, or null for null.
 */
package study.split.core;

import androidx.annotation.Nullable;

public final class ValueUnwrapper {
    @Nullable
    public static <T extends Supplier> T unwrap(@Nullable T value, @Nullable Class<T> tClass) {
        if (value == null) return null;

        return (T) value.get();
    }
}
