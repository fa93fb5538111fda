/*
 * Final class with no fields or methods, so instances carry no state.
 */
package app.input.text;

public final class EmptyHolder {
}
