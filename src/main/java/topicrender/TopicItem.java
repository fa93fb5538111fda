package topicrender;

import android.graphics.Rect;

import paperlayout.PaperLayoutItem;

/**
 * One question box drawn over a test paper page: its place and size in page pixels, its icons
 * (the select mark at its centre, the re-edit button at its top-right corner), whether it is a
 * valid question, its text and the layout block it came from.
 */
public class TopicItem {
    private String id;
    private int x;
    private int y;
    private int width;
    private int height;
    private int selectIconRes;
    private int selectIconSize;
    private int reeditIconRes;
    private int reeditIconSize;
    private int reeditTouchSize;
    private boolean valid;
    private String content;
    private PaperLayoutItem layoutItem;
    private int borderWidth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /** The box in page pixels. */
    public Rect getRect() {
        return new Rect(x, y, x + width, y + height);
    }

    public void setSelectIcon(int resId, int size) {
        this.selectIconRes = resId;
        this.selectIconSize = size;
    }

    public int getSelectIconRes() {
        return selectIconRes;
    }

    public int getSelectIconSize() {
        return selectIconSize;
    }

    /** The re-edit button: its drawable, its drawn size and the size of its touch area. */
    public void setReeditIcon(int resId, int size, int touchSize) {
        this.reeditIconRes = resId;
        this.reeditIconSize = size;
        this.reeditTouchSize = touchSize;
    }

    public int getReeditIconRes() {
        return reeditIconRes;
    }

    public int getReeditIconSize() {
        return reeditIconSize;
    }

    public int getReeditTouchSize() {
        return reeditTouchSize;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PaperLayoutItem getLayoutItem() {
        return layoutItem;
    }

    public void setLayoutItem(PaperLayoutItem layoutItem) {
        this.layoutItem = layoutItem;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
