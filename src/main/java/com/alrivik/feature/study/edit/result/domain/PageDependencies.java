/*
 * Supplies a PageCache and an ImageCache to code that needs both.
 */
package com.alrivik.feature.study.edit.result.domain;

import app.edit.config.ImageCache;
import study.split.core.PageCache;

public interface PageDependencies {

    PageCache getPageStore();

    ImageCache getDocumentLoader();
}
