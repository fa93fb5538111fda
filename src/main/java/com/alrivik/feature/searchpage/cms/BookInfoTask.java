/*
 * A Runnable whose run() does nothing but call AiToolTemplateManager.preload().
 */
package com.alrivik.feature.searchpage.cms;

public final class BookInfoTask implements Runnable {
    @Override
    public final void run() {
        AiToolTemplateManager.preload();
    }
}
