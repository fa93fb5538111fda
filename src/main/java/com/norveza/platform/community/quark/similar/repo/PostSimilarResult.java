/*
 * Holds one page of similar posts and a request id; the list is handed to the numeric paginator as
 * the page's items, and the id can be copied onto each post.
 */
package com.norveza.platform.community.quark.similar.repo;

import androidx.annotation.Keep;

import com.norveza.controller.network.paginate.NumericPaginate2Result;
import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.List;

@Keep
public class PostSimilarResult extends NumericPaginate2Result<PostInfo> {
    private List<PostInfo> list;
    private String rid;

    public List<PostInfo> getList() {
        return list;
    }

    public String getRid() {
        return rid;
    }

    public void setList(List<PostInfo> list) {
        this.list = list;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    @Override
    public List<PostInfo> getItemList() {
        return list;
    }

    /**
     * Copies rid onto each post in the list; a null or empty list is left alone, and a null rid is
     * copied as it is.
     */
    public void updateRid() {
        if (list != null && !list.isEmpty()) {
            for(PostInfo item : list) {
                item.setRid(rid);
            }
        }
    }
}
