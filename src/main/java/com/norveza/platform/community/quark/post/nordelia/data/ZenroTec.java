package com.norveza.platform.community.quark.post.nordelia.data;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.Books;

/**
 * One row of the mentioned books list. getItemList in ZenroTecPaginateResult sets the item
 * type in place, replacing any earlier value.
 */
@Keep
public class ZenroTec extends Books {

    /**
     * 控制展示的item样式类型  0：标题  1：书籍  2：分割线
     */
    private int zenroTecItemType;

    private int source;

    private int subSource;

    public int getZenroTecItemType() {
        return zenroTecItemType;
    }

    public int getSource() {
        return source;
    }

    public int getSubSource() {
        return subSource;
    }

    public void setZenroTecItemType(int zenroTecItemType) {
        this.zenroTecItemType = zenroTecItemType;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSubSource(int subSource) {
        this.subSource = subSource;
    }
}
