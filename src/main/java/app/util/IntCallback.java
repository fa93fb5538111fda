/*
 * Functional contract that receives one int value through accept.
 */
package app.util;

public interface IntCallback {

    void accept(int value);
}
