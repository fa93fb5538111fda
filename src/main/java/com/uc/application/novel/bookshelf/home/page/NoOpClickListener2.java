/*
 * Click listener that ignores every click, for views that need a listener but no action.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.view.View;

class NoOpClickListener2 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // do nothing
    }

    public NoOpClickListener2() {}
}
