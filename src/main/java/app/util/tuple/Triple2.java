/*
 * A mutable holder for three values of independent types, exposed as public fields.
 */
package app.util.tuple;

public class Triple2<F, S, T> {
    public F first;
    public S second;
    public T third;
}
