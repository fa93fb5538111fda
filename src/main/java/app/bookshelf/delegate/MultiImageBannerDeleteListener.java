/*
 * Forwards a post deletion reported by a multi-image banner to the bookshelf dispatcher as a named
 * event.
 */
package app.bookshelf.delegate;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostItemListener;
import com.uc.application.novel.bookshelf.base.BookShelfDispatcher;
import com.uc.application.novel.bookshelf.base.NamedValue;

public final class MultiImageBannerDeleteListener implements PostItemListener {
    public final BookShelfDispatcher dispatcher;

    public MultiImageBannerDeleteListener(BookShelfDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override // com.norveza.platform.community.quark.post.post.PostItemListener
    public final void onPostDeleted(PostInfo postInfo) {
        // The event name and payload match the other two delete listeners, so one handler receives
        // deletions from every card type.
        this.dispatcher.dispatchEvent(new NamedValue<>("deleteSyqPostItem", postInfo));
    }
}
