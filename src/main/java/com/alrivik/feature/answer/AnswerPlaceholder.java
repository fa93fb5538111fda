/*
 * Empty marker class; the controller's ResultHandler constructor takes one as its argument.
 */
package com.alrivik.feature.answer;

public final class AnswerPlaceholder {
}
