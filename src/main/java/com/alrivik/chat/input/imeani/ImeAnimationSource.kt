package com.alrivik.chat.input.imeani

/**
 * Where the input method stands during its show/hide animation, as distances from the bottom of
 * the screen.
 */
interface ImeAnimationSource {
    /** The input method's current distance. */
    var currentBottom: Int

    /** The distance the running animation started from. */
    var fromBottom: Int

    /** The distance the running animation ends at. */
    var toBottom: Int
}
