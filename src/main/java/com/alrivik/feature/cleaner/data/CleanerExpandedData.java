/*
 * A tree node for the cleaner's expandable list, serialized with fastjson under snake_case keys,
 * where each node carries a size, a check state and an optional list of child nodes. addChild
 * builds the tree and adds each child's size to the parent as it goes, updateSize recomputes a
 * size from the direct children, and setChecked pushes a check state down the whole subtree.
 * getCheckedSize sums the checked bytes recursively, while removeEmpty and sortChildren prune and
 * order the children. copy gives a node its own child list but shares the child objects and the
 * path and rank lists with the source.
 */
package com.alrivik.feature.cleaner.data;

import com.alibaba.fastjson.annotation.JSONField;

import app.cache.clean.BackupActionIconClickListener;

import sorting.SizeRankComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// 层级展示的类型
public class CleanerExpandedData {

    /** 固定id，用于区分数据项 */
    @JSONField(name = "data_id")
    public int dataId = BackupActionIconClickListener.nextId();

    /** 是否展开，用于UI层使用 */
    @JSONField(name = "is_expanded")
    public boolean expanded;

    /** 支持子集 **/
    @JSONField(name = "list")
    public List<CleanerExpandedData> list;

    /** 标题 */
    @JSONField(name = "title")
    public String title;

    /** 副标题 */
    @JSONField(name = "desc")
    public String desc;

    /** 选中 */
    @JSONField(name = "checked")
    public boolean checked;

    /** 大小 */
    @JSONField(name = "size")
    public long size;

    /** 类型 */
    @JSONField(name = "type")
    public int type;

    /** 附加对象，不参与序列化 */
    @JSONField(serialize = false)
    public Object obj;

    /** 状态 */
    @JSONField(name = "state")
    public int state;

    /**
     * 按钮处文字
     */
    @JSONField(name = "bt_text")
    public String btText;

    /**
     * 缓存类型
     */
    @JSONField(name = "cache_type")
    public int cacheType;

    @JSONField(name = "paths")
    public List<String> paths;

    @JSONField(name = "size_rank_list")
    public List<SizeRankItem> sizeRankList;

    /**
     * The copy always has a non-null list, even when root.list was null. Because the children are
     * the same objects, calling setChecked on the copy also changes the source's children; only
     * adding to or removing from the copy's list is independent.
     */
    public static CleanerExpandedData copy(CleanerExpandedData root) {
        CleanerExpandedData copy = new CleanerExpandedData();
        copy.dataId = root.dataId;
        copy.expanded = root.expanded;
        copy.list = new ArrayList<>();
        if (root.list != null && root.list.size() > 0) {
            for (CleanerExpandedData item : root.list) {
                copy.list.add(item);
            }
        }
        copy.title = root.title;
        copy.desc = root.desc;
        copy.checked = root.checked;
        copy.size = root.size;
        copy.type = root.type;
        copy.obj = root.obj;
        copy.state = root.state;
        copy.btText = root.btText;
        copy.cacheType = root.cacheType;
        copy.paths = root.paths;
        copy.sizeRankList = root.sizeRankList;
        return copy;
    }

    /**
     * The child's size is added once, at the moment of the call, so later changes to that child's
     * size show up here only after updateSize. The list is created lazily on the first child.
     */
    public void addChild(CleanerExpandedData childObj) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.add(childObj);
        this.size += childObj.size;
    }

    /**
     * This node's own checked flag is never read; only its children are walked. A parent child of
     * type 4, 13, 15 or 17 counts its whole size if it is checked and ignores its children's
     * flags, other parents recurse, and leaves count when checked. Example: leaf A (100, checked)
     * plus type-4 parent B (300, checked, all children unchecked) gives 400; if B had another type
     * and a single checked child of 50, the total would be 150.
     */
    public long getCheckedSize() {
        long size = 0;
        if (this.list != null && this.list.size() > 0) {
            for (CleanerExpandedData expandedData : this.list) {
                if (expandedData.list != null && expandedData.list.size() > 0) {
                    if (expandedData.type == 4
                            || expandedData.type == 13
                            || expandedData.type == 15 ||
                            expandedData.type == 17) {
                        if (expandedData.checked) {
                            size += expandedData.size;
                        }
                    } else {
                        size += expandedData.getCheckedSize();
                    }
                } else {
                    if (expandedData.checked) {
                        size += expandedData.size;
                    }
                }
            }
        }
        return size;
    }

    /**
     * This looks one level down only, so the children's sizes must already be current. A null or
     * empty list leaves the size at 0.
     */
    public void updateSize() {
        this.size = 0;
        if (this.list != null && this.list.size() > 0) {
            for (CleanerExpandedData expandedData : this.list) {
                this.size += expandedData.size;
            }
        }
    }

    /**
     * Recurses through every descendant, so checking a parent checks its whole subtree.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.list != null && this.list.size() > 0) {
            for (CleanerExpandedData expandedData : this.list) {
                expandedData.setChecked(checked);
            }
        }
    }

    /**
     * Only direct children whose size is exactly 0 are removed; deeper levels are left as they
     * are. Removing through the iterator keeps the for-each iteration valid.
     */
    public void removeEmpty() {
        if (this.list != null && this.list.size() > 0) {
            for (Iterator<CleanerExpandedData> it = this.list.iterator(); it.hasNext(); ) {
                CleanerExpandedData item = it.next();
                if (item.size == 0) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Depth-first: every child's subtree is sorted before this node's own list is ordered with
     * SizeRankComparator.
     */
    public void sortChildren() {
        if (this.list == null || this.list.size() == 0) {
            return;
        }
        for (CleanerExpandedData expandedData : this.list) {
            expandedData.sortChildren();
        }
        Collections.sort(this.list, new SizeRankComparator());
    }

    public static class SizeRankItem {
        // 序列化键名沿用 "a" / "b"
        @JSONField(name = "b")
        public String name;
        @JSONField(name = "a")
        public long size;
    }
}
