/*
 * Declares one method, onDone, that takes no arguments and returns nothing.
 */
package com.uc.encrypt;

public interface Callback2 {
    void onDone();
}
