/*
 * Declares an empty final class with no fields or methods.
 */
package com.talvovex.wellevex2;

public final class EmptyMarkerG {
}
