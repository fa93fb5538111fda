/*
 * Adapts a Kotlin two-argument function into a Comparator. Each compare calls the function and
 * turns the returned Number into an int, so a result that is not a Number throws a
 * ClassCastException.
 */
package backup;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class ScriptComparator implements Comparator {
    public final Function2 comparatorFunc;

    public ScriptComparator(Function2 comparatorFunc) {
        this.comparatorFunc = comparatorFunc;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return ((Number) this.comparatorFunc.invoke(o1, o2)).intValue();
    }
}
