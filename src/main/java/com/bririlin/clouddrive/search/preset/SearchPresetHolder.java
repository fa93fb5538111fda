/*
 * Declares an empty final class with no fields or methods; it holds no state.
 */
package com.bririlin.clouddrive.search.preset;

public final class SearchPresetHolder {
}
