/*
 * Declares a getter and setter pair for a float translation height.
 */
package com.alrivik.chat.input.imeani;

public interface ImeTranslationView {
    float getTranslationHeight();

    void setTranslationHeight(float height);
}
