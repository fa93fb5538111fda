/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.alrivik.feature.study.edit.crop;

public interface Callback2 {
    void invoke();
}
