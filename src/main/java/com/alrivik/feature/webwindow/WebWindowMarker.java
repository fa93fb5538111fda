/*
 * Empty marker interface: it declares no methods and only adds a type tag.
 */
package com.alrivik.feature.webwindow;

public interface WebWindowMarker {
}
