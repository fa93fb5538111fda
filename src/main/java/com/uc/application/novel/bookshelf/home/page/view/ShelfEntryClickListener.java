/*
 * Click listener that sends every tap to the shelf-edit route of the NovelSDKEngine router
 * service.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.view.View;

import com.uc.application.novel.adapter.NovelSDKEngine;

class ShelfEntryClickListener implements View.OnClickListener {
    public ShelfEntryClickListener() {
    }

    @Override
    public void onClick(View v) {
        // No ClickUtils check is made here, so each tap reaches the router.
        NovelSDKEngine.getInstance()
                      .getRouterService()
                      .onShelfEdit();
    }
}
