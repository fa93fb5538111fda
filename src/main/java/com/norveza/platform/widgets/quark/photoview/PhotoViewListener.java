/*
 * Declares an empty interface with no methods or constants.
 */
package com.norveza.platform.widgets.quark.photoview;

public interface PhotoViewListener {
}
