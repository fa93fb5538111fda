/*
 * Generic contract exposing one value of type T via getValue2.
 */
package com.alrivik.chat_native.contentview.data_model;

public interface ValueHolder<T> {
    T getValue2();
}
