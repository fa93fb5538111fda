/*
 * Navigation-bar callback that logs a slide click to StatTracker with the page name and a
 * function-slide spm, and builds a custom item only for the nb_0_main entry by delegating to the
 * page.
 */
package com.veltatix.editor;

import com.veltatix.base.view.NavigationBar;
import com.veltatix.base.view.bean.Navigation;
import com.bririlin.browser.R;

import app.caption.Analytics;

class PictureNavigationListener extends NavigationBar.NavigationCallback {
    final PictureEditorPage this$0;

    PictureNavigationListener(PictureEditorPage this$0) {
        this.this$0 = this$0;
    }

    @Override
    protected void onSlideClick() {
        stats.StatTracker.INSTANCE.track(Analytics.getPageName(), Analytics.buildSpm(".function.slide"), "function_slide", null);
    }

    @Override
    protected Navigation.NavigationItem createItem(Navigation.NavigationItem item, int type, int srcRes) {
        if (type == R.string.nb_0_main) {
            return PictureEditorPage._access$2000(this.this$0, item);
        }
        return null;
    }
}
