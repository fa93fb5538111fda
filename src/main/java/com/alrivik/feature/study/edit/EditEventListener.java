/*
 * Declares an empty interface, so implementers take on no methods.
 */
package com.alrivik.feature.study.edit;

public interface EditEventListener {
}
