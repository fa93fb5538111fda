/*
 * Adapts a two-argument BinaryFunction to Comparator by taking intValue of the Number it returns;
 * a null or non-Number result throws.
 */
package apm;

import java.util.Comparator;

import function.BinaryFunction;

public final class ComparatorAdapter implements Comparator {
    public final BinaryFunction comparator;

    public ComparatorAdapter(BinaryFunction comparator) {
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object left, Object right) {
        return ((Number) this.comparator.invoke(left, right)).intValue();
    }
}
