/*
 * Marker interface with no methods, so implementers must provide nothing.
 */
package com.alrivik.feature.study.edit;

public interface EditCallback {
}
