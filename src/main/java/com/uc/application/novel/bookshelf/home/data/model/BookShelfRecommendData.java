/*
 * Serializable model of the bookshelf recommendation block: a title, a list of RecommendBook
 * entries, the tags currently shown, the full tag catalogue and two text strings for tag
 * selection. The catalogue is nested: allTags holds RecommendTags, each carrying a groupList of
 * RecommendGroup entries, while showTags holds RecommendGroup entries directly. All three classes
 * implement Serializable, which Java serialization needs for every nested object it writes,
 * including the lists' runtime types.
 */
package com.uc.application.novel.bookshelf.home.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing fields makes previously serialized instances unreadable.
 */
public class BookShelfRecommendData implements Serializable {

    private String title; // 标题
    private List<RecommendBook> books; // 板块内容列表
    /**
     * Uses the same entry type as RecommendTags.groupList, so shown tags carry the same showName,
     * tagId and selected data as the catalogue entries.
     */
    private List<RecommendTags.RecommendGroup> showTags; // 展示的标签
    private List<RecommendTags> allTags; // 所有标签
    private String selectTagButtonText; // 选择标签按钮文案
    private String tagSelectHint; // 标签推荐提示文案

    public List<RecommendTags> getAllTags() {
        return allTags;
    }

    public List<RecommendBook> getBooks() {
        return books;
    }

    public String getSelectTagButtonText() {
        return selectTagButtonText;
    }

    public List<RecommendTags.RecommendGroup> getShowTags() {
        return showTags;
    }

    public String getTagSelectHint() {
        return tagSelectHint;
    }

    public String getTitle() {
        return title;
    }

    public void setAllTags(List<RecommendTags> allTags) {
        this.allTags = allTags;
    }

    public void setBooks(List<RecommendBook> books) {
        this.books = books;
    }

    public void setSelectTagButtonText(String selectTagButtonText) {
        this.selectTagButtonText = selectTagButtonText;
    }

    public void setShowTags(List<RecommendTags.RecommendGroup> showTags) {
        this.showTags = showTags;
    }

    public void setTagSelectHint(String tagSelectHint) {
        this.tagSelectHint = tagSelectHint;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One recommended book. authorId and score are boxed and may be null, so callers that unbox
     * them must check first.
     */
    public static class RecommendBook implements Serializable {
        private Integer authorId;      // 作者ID
        private String authorName;     // 作者名称
        private String bookId;         // 书籍ID
        private String bookName;       // 书籍名称
        private String desc;           // 书籍描述
        private String fastFishId;
        private String format;         // 书籍格式
        private String iconUrl;        // 图标URL
        private String imgUrl;         // 封面图URL
        private String rid;            // 资源ID
        /**
         * The underscore name carries through to getRid_type and setRid_type, so code matching by
         * field or property name sees "rid_type".
         */
        private String rid_type;       // 资源类型
        private Double score;          // 评分
        private List<String> tags;     // 书籍标签
        private String topClass;       // 一级分类名称

        public Integer getAuthorId() {
            return authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getDesc() {
            return desc;
        }

        public String getFastFishId() {
            return fastFishId;
        }

        public String getFormat() {
            return format;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRid() {
            return rid;
        }

        public String getRid_type() {
            return rid_type;
        }

        public Double getScore() {
            return score;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getTopClass() {
            return topClass;
        }

        public void setAuthorId(Integer authorId) {
            this.authorId = authorId;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFastFishId(String fastFishId) {
            this.fastFishId = fastFishId;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setRid_type(String rid_type) {
            this.rid_type = rid_type;
        }

        public void setScore(Double score) {
            this.score = score;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setTopClass(String topClass) {
            this.topClass = topClass;
        }
    }

    /**
     * A tag group: an identifier, a display name and its list of RecommendGroup entries.
     */
    public static class RecommendTags implements Serializable {
        private String group;   // 标签组名标识
        private List<RecommendGroup> groupList; // 标签组列表
        private String groupName;   //标签组显示名

        public String getGroup() {
            return group;
        }

        public List<RecommendGroup> getGroupList() {
            return groupList;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public void setGroupList(List<RecommendGroup> groupList) {
            this.groupList = groupList;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        /**
         * A single selectable tag entry. selected is a primitive that starts false, tagId is boxed
         * and may be null, and isHot is a String whose values are not interpreted here.
         */
        public static class RecommendGroup implements Serializable {
            private String isHot;
            private boolean selected;   // 是否选中
            private String showName;    // 标签显示名
            private Integer tagId;      // 标签ID
            private String type;

            public String getIsHot() {
                return isHot;
            }

            /**
             * The boolean accessor is named getSelected rather than isSelected, so anything
             * looking for isSelected will not find it.
             */
            public boolean getSelected() {
                return selected;
            }

            public String getShowName() {
                return showName;
            }

            public Integer getTagId() {
                return tagId;
            }

            public String getType() {
                return type;
            }

            public void setIsHot(String isHot) {
                this.isHot = isHot;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public void setShowName(String showName) {
                this.showName = showName;
            }

            public void setTagId(Integer tagId) {
                this.tagId = tagId;
            }

            public void setType(String type) {
                this.type = type;
            }

        }
    }

}
