/*
 * One method wraps a value of type T into a Result2 annotated as non-null.
 */
package app.tabsort;

import result.Result2;
import org.jetbrains.annotations.NotNull;

public interface Converter<T> {

    @NotNull
    Result2<T> wrap(T value);

}
