/*
 * A serializable model of a photo group: a group id, a tag category and a list of photo entries,
 * each with an id, a file path and a time. Most setters return this for chaining, but
 * setTagCategory returns nothing.
 */
package com.alrivik.feature.study.main.organize;

import java.io.Serializable;
import java.util.List;

public class PhotoOrganizeViewModel implements Serializable {

    private String groupId;
    private Integer tagCategory;
    private List<DataDTO> data;

    public String getGroupId() {
        return groupId;
    }

    /**
     * The argument is named version, but it is stored as the group id.
     */
    public PhotoOrganizeViewModel setGroupId(String version) {
        this.groupId = version;
        return this;
    }

    public Integer getTagCategory() {
        return tagCategory;
    }

    public void setTagCategory(Integer tagCategory) {
        // null becomes -1, so once this setter has run the category is never null. Before any
        // call, the field is still null.
        this.tagCategory = tagCategory == null ? -1 : tagCategory;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public PhotoOrganizeViewModel setData(List<DataDTO> data) {
        this.data = data;
        return this;
    }

    public static class DataDTO implements Serializable {

        private String id;
        private String filePath;

        /**
         * The int id is stored as its decimal string, so 42 becomes "42". setId can later store
         * any string.
         */
        public DataDTO(int id, String filePath, long time) {
            this.id = String.valueOf(id);
            this.filePath = filePath;
            this.time = time;
        }

        private long time;

        public String getFilePath() {
            return filePath;
        }

        public DataDTO setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public String getId() {
            return id;
        }


        public DataDTO setId(String id) {
            this.id = id;
            return this;
        }

        public long getTime() {
            return time;
        }

        public DataDTO setTime(long time) {
            this.time = time;
            return this;
        }
    }
}
