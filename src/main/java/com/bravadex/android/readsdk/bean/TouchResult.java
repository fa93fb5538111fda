package com.bravadex.android.readsdk.bean;

import android.graphics.Rect;

import androidx.annotation.Nullable;

/**
 * What a touch on a page hit: a clickable item (a link or button in the text), an operate region
 * (a paragraph or comment area that opens a popup), a jump target (a chapter or page to go to), a
 * note, or a tap target (an image). Each is null when the touch did not hit one.
 */
public class TouchResult {

    @Nullable
    private ClickAction clickAction;
    @Nullable
    private OperateRegion operateRegion;
    @Nullable
    private String jumpTarget;
    @Nullable
    private String note;
    @Nullable
    private ImageItem tapTarget;

    @Nullable
    public ClickAction getClickAction() {
        return clickAction;
    }

    public void setClickAction(@Nullable ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    @Nullable
    public OperateRegion getOperateRegion() {
        return operateRegion;
    }

    public void setOperateRegion(@Nullable OperateRegion operateRegion) {
        this.operateRegion = operateRegion;
    }

    @Nullable
    public String getJumpTarget() {
        return jumpTarget;
    }

    public void setJumpTarget(@Nullable String jumpTarget) {
        this.jumpTarget = jumpTarget;
    }

    @Nullable
    public String getNote() {
        return note;
    }

    public void setNote(@Nullable String note) {
        this.note = note;
    }

    @Nullable
    public ImageItem getTapTarget() {
        return tapTarget;
    }

    public void setTapTarget(@Nullable ImageItem tapTarget) {
        this.tapTarget = tapTarget;
    }

    /** True when the touch hit nothing. */
    public boolean isEmpty() {
        return clickAction == null && operateRegion == null && jumpTarget == null && note == null
                && tapTarget == null;
    }

    /** A clickable item of the page: its text, the url it opens, and where it is on the page. */
    public static class ClickTarget {
        private String text;
        private String url;
        private Rect rect = new Rect();
        private boolean consumed;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Rect getRect() {
            return rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect != null ? rect : new Rect();
        }

        /** True once the click was handled, so it is not handled again. */
        public boolean isConsumed() {
            return consumed;
        }

        public void setConsumed(boolean consumed) {
            this.consumed = consumed;
        }
    }

    /**
     * A click action of the page; a pass-through action lets the tap go on to the reader (auto
     * scrolling is not interrupted).
     */
    public static class ClickAction extends ClickTarget {
        private boolean passThrough;

        public boolean isPassThrough() {
            return passThrough;
        }

        public void setPassThrough(boolean passThrough) {
            this.passThrough = passThrough;
        }
    }

    /** A region of the page that opens a popup of operations, such as a paragraph's comments. */
    public static class OperateRegion {
        private Rect rect = new Rect();
        private int type;
        private int paragraphIndex = -1;

        public Rect getRect() {
            return rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect != null ? rect : new Rect();
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getParagraphIndex() {
            return paragraphIndex;
        }

        public void setParagraphIndex(int paragraphIndex) {
            this.paragraphIndex = paragraphIndex;
        }
    }

    /**
     * An image of the page: its url, the local file it is kept in, the rect it is shown in, and
     * the part of it to crop, if cropped.
     */
    public static class ImageItem {
        private String url;
        private String localPath;
        private Rect displayRect = new Rect();
        @Nullable
        private Rect cropRect;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public Rect getDisplayRect() {
            return displayRect;
        }

        public void setDisplayRect(Rect displayRect) {
            this.displayRect = displayRect != null ? displayRect : new Rect();
        }

        public boolean isCrop() {
            return cropRect != null && !cropRect.isEmpty();
        }

        @Nullable
        public Rect getCropRect() {
            return cropRect;
        }

        public void setCropRect(@Nullable Rect cropRect) {
            this.cropRect = cropRect;
        }
    }
}
