/*
 * Declares a final class with no fields, methods or state.
 */
package com.uc.application.novel.webnovel;

public final class EmptyMarker {
}
