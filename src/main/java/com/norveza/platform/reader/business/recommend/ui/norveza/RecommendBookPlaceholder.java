/*
 * An empty final class with no fields, methods or behaviour.
 */
package com.norveza.platform.reader.business.recommend.ui.norveza;

public final class RecommendBookPlaceholder {
}
