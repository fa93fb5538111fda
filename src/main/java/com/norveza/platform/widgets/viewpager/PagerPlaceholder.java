/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.norveza.platform.widgets.viewpager;

public class PagerPlaceholder {
}
