/*
 * Contract for a publish tab page on top of NovelTabView: checking and submitting a post, toggling
 * loading, and refreshing selected books and the UI.
 */
package com.norveza.platform.community.quark.publish.post.page.publish;

import novel.tab.NovelTabView;

public interface PublishPage extends NovelTabView {

    boolean canPublish();

    void submitPost();

    void setLoading(boolean loading);

    void refreshSelectedBooks();

    void updateUi();

}
