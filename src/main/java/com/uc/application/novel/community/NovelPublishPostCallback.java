/*
 * Connects the publish-post page to its window. A successful post closes the window, and the book
 * picker is a new QuarkSelectBookView built from the window's context. A background color change
 * or a failed post first stores a color on the window and then pushes that stored color to the
 * window's status bar parameters.
 */
package com.uc.application.novel.community;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.widgets.selectbook.QuarkSelectBookView;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookView;
import com.norveza.platform.community.quark.publish.post.PublishPostPageCallback;

class NovelPublishPostCallback implements PublishPostPageCallback {
    final NovelPublishPostWindow window;

    NovelPublishPostCallback(NovelPublishPostWindow publishPostCallback) {
        this.window = publishPostCallback;
    }

    @Override
    public void onPostSuccess() {
        this.window.finishWindow(true);
    }

    @Override
    public SelectBookView getSelectBookView() {
        return new QuarkSelectBookView(this.window.getContext());
    }

    @Override
    public void setBgColor(int i) {
        NovelPublishPostWindow.setStatusBarColor(this.window, i);
        // The stored color is read back through the getter rather than passing i straight through,
        // so the status bar always shows the window's stored value.
        this.window.getStatusBarParam().setColor(NovelPublishPostWindow.getStatusBarColor(this.window));
    }

    @Override
    public void onPostFailed() {
        // After a failed post, the status bar falls back to the CO8 resource color.
        NovelPublishPostWindow.setStatusBarColor(this.window, this.window.getResources().getColor(R.color.CO8));
        this.window.getStatusBarParam().setColor(NovelPublishPostWindow.getStatusBarColor(this.window));
    }
}
