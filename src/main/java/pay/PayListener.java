/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package pay;

public interface PayListener {
}
