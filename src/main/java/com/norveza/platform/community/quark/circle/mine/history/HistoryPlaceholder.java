/*
 * An empty class with no fields or methods.
 */
package com.norveza.platform.community.quark.circle.mine.history;

public class HistoryPlaceholder {
}
