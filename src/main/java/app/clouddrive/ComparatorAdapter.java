/*
 * Adapts a two-argument BiFunction2 to Comparator. compare invokes the function and converts the
 * returned Number to an int.
 */
package app.clouddrive;

import java.util.Comparator;

import functional.BiFunction2;

public final class ComparatorAdapter implements Comparator {
    public final BiFunction2 adaptee;

    public ComparatorAdapter(BiFunction2 adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public final int compare(Object left, Object right) {
        return ((Number) adaptee.invoke(left, right)).intValue();
    }
}
