/*
 * Holds one page of a post list response: item wrappers that each carry a PostInfo, plus the num,
 * page and pageSize counters, all read and written through plain accessors. getPostInfos unwraps
 * the items into a flat list of posts. @Keep stops code shrinking from removing or renaming these
 * types.
 */
package com.norveza.platform.community.quark.post.post.data.model;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class PostListModel {

    @Keep
    public static class PostItem {

        private PostInfo post;

        public PostInfo getPost() {
            return post;
        }

        public void setPost(PostInfo post) {
            this.post = post;
        }
    }

    private List<PostItem> templateItems;
    private int num;
    private int page;
    private int pageSize;

    public int getNum() {
        return num;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Null items give null, and an empty list gives the shared immutable empty list. Otherwise a
     * new list holds each item's post in order, nulls included.
     */
    public List<PostInfo> getPostInfos() {
        if (templateItems == null) {
            return null;
        }
        if (templateItems.size() == 0) {
            return Collections.emptyList();
        }
        List<PostInfo> posts = new ArrayList<>();
        for (PostItem templateItem : templateItems) {
            posts.add(templateItem.getPost());
        }
        return posts;
    }

    public List<PostItem> getTemplateItems() {
        return templateItems;
    }

    /**
     * Returns true regardless of num, page and pageSize.
     */
    public boolean haveMore() {
        return true;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTemplateItems(List<PostItem> templateItems) {
        this.templateItems = templateItems;
    }
}
