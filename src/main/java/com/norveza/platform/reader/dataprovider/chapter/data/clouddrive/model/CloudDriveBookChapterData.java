package com.norveza.platform.reader.dataprovider.chapter.data.clouddrive.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Chapters of a cloud drive book as the chapter service returns them: each chapter's id, name
 * and content (image placeholders already turned into img tags), and the images the chapters
 * refer to.
 */
@Keep
public class CloudDriveBookChapterData {

    /** An image of the book: id, url and pixel size. */
    @Keep
    public static class ImageItem {
        private String id;
        private String url;
        private int width;
        private int height;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

    }

    /** One chapter: id, name and content. */
    @Keep
    public static class NovelChapterItem {
        private String id;
        private String name;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }

    private String bookId;
    /** The cloud file id the chapters were requested with. */
    private String fid;
    private List<ImageItem> images;
    private List<NovelChapterItem> chapters;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    public List<NovelChapterItem> getChapters() {
        return chapters;
    }

    public void setChapters(List<NovelChapterItem> chapters) {
        this.chapters = chapters;
    }

}
