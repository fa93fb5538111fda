/*
 * Handles taps on recommended book items. When a tap passes the ClickUtils.isFastClick gate and
 * the book is non-null, it serialises the book with Gson and routes to "add_book_notes" with the
 * JSON under the "data" key. Removal callbacks do nothing.
 */
package com.norveza.platform.community.quark.publish.post.page.publish;

import com.bravadex.android.templates.data.Books;
import com.google.gson.Gson;
import com.norveza.platform.community.quark.publish.post.page.widgets.recbook.RecBookItemView;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;

import locator.ServiceLocator;

import java.util.HashMap;

class BookNoteClickListener implements RecBookItemView.OnBookActionListener {
    @Override
    public void onRecommendClick(Books item) {
        // Proceeds only when isFastClick returns true, the same gate
        // PublishPicTextPostPage.submitPost uses.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        int type = CommunityUtils.TYPE_DEFAULT;
        if (item != null) {
            HashMap<String, Object> map = new HashMap<>();
            // The whole Books object travels as one JSON string, so the target receives it as a
            // single map value.
            map.put("data", new Gson().toJson(item));
            ServiceLocator.getService(RouterApi.class).navigate("add_book_notes", map);
        }
    }

    @Override
    public void onBookRemoved(Books book) {

    }
}
