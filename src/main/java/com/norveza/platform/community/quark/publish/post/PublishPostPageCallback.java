/*
 * Receives publish and edit results, background colours and the book picker for the publish page
 * base class.
 */
package com.norveza.platform.community.quark.publish.post;

import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookView;

public interface PublishPostPageCallback {
    void onPostSuccess();

    void onPostFailed();

    SelectBookView getSelectBookView();

    void setBgColor(int i);
}
