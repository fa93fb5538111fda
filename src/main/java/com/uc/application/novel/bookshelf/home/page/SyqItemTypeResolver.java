/*
 * Maps each bookshelf feed item to a view type and supplies one factory per type. Post items are
 * type 2, unless their post info is an activity banner whose template is one of two banner names,
 * which gives 4 or 5. Hot topics are 1, LiteBookshopBanner is 3, and anything else is 0.
 * getCreators registers factories for types 1 to 5 only.
 */
package com.uc.application.novel.bookshelf.home.page;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.LiteBookshopBanner;
import com.norveza.platform.community.quark.home.data.PostStyleActivityBannerInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSyqHotTopics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import feed.PostFeedItem;

import recycler.adapter.ItemLayoutProvider;

import org.jetbrains.annotations.NotNull;

public class SyqItemTypeResolver implements ItemLayoutProvider {

    @Override
    public int getItemType(int position, List dataList) {
        Object itemData = dataList.get(position);
        if (itemData instanceof PostFeedItem) {
            PostInfo pi = ((PostFeedItem) itemData).getPostInfo();
            if (pi instanceof PostStyleActivityBannerInfo) {
                String template = ((PostStyleActivityBannerInfo) pi).getTemplate();
                // TextUtils.equals treats a null template as a mismatch, so such a banner falls
                // through to type 2.
                if (TextUtils.equals("LocalActivityPluginPostStyleSingleImageBanner", template)) {
                    return 4;
                }
                if (TextUtils.equals("LocalActivityPluginPostStyleMultiImageBanner", template)) {
                    return 5;
                }
            }
            return 2;
        } else if (itemData instanceof BookShelfSyqHotTopics) {
            return 1;
        } else if (itemData instanceof LiteBookshopBanner) {
            return 3;
        } else {
            // Null and unrecognised items land here, and getCreators has no factory keyed 0.
            return 0;
        }
    }

    @Override
    public int getSpanSize(int position, int spanCount) {
        // Every position and span count gets 0.
        return 0;
    }

    @NonNull
    @NotNull
    @Override
    public Map<Integer, BookShelfItemFactory> getCreators() {
        // Each call builds a new map with new factory instances. Its keys must match the numbers
        // getItemType returns, or a type has no binder.
        HashMap<Integer, BookShelfItemFactory> hashMap = new HashMap<>();
        hashMap.put(2, new PostItemFactory());
        hashMap.put(1, new HotTopicsFactory());
        hashMap.put(3, new BannerFactory());
        hashMap.put(4, new SingleImageBannerFactory());
        hashMap.put(5, new MultiImageBannerFactory());

        return hashMap;
    }
}
