package com.norveza.platform.community.quark.tag.square.category;

/** The category page a category request reports its response to. */
public class CategoryHolder {
    public final TagLeftRightCategoryContentPage page;

    public CategoryHolder(TagLeftRightCategoryContentPage page) {
        this.page = page;
    }
}
