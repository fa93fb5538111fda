/*
 * Pagination result for tag lists that hands its tags to the paginate base class through
 * getItemList. Null tags are stripped both when a list is set and when a list is filtered through
 * getOnlineTag, and getList never returns null.
 */
package com.norveza.platform.community.quark.tag.square.repository.model;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.controller.network.paginate.IndexedPaginateResult;
import com.norveza.platform.community.quark.post.bean.TagInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Keep
public class TagListResponse extends IndexedPaginateResult<TagInfo> {

    private List<TagInfo> list;

    /**
     * Returns a fresh list with the non-null tags of originList in their order, or an empty list
     * for null input; the source list is not changed.
     */
    public static List<TagInfo> getOnlineTag(List<TagInfo> originList) {
        List<TagInfo> newList = new ArrayList<>();
        if (originList == null) {
            return newList;
        }
        for (TagInfo tagInfo : originList) {
            if (tagInfo == null) {
                continue;
            }
            newList.add(tagInfo);
        }
        return newList;
    }

    @Override
    public List<TagInfo> getItemList() {
        return getList();
    }

    /**
     * Lazily replaces a null list with an empty one and keeps it, so later reads and writes share
     * that same instance.
     */
    public @NonNull List<TagInfo> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Nulls are removed from the given list in place before it is stored, so the caller's list
     * changes too and must support removal through its iterator; for example [a, null, b] becomes
     * [a, b]. A null argument is stored as is and becomes an empty list on the next getList.
     */
    public void setList(List<TagInfo> list) {
        if (list != null) {
            Iterator<TagInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                TagInfo tagInfo = iterator.next();
                if (tagInfo == null) {
                    iterator.remove();
                }
            }
        }
        this.list = list;
    }

}
