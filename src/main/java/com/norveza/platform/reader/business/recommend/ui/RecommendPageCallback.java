/*
 * Declares no methods; RecommendBooksView casts its instance to RecommendBooksPageView.
 */
package com.norveza.platform.reader.business.recommend.ui;

public interface RecommendPageCallback {
}
