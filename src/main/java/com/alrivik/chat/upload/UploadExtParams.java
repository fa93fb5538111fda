package com.alrivik.chat.upload;

/**
 * Extra facts that go with an already uploaded picture attached to a message: its width and
 * height in pixels, each null when unknown.
 */
public class UploadExtParams {

    private Integer width;
    private Integer height;

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
