package gz;

/**
 * What one row of the circle's fundamental-info page shows: its title, its text (or cover image),
 * its review status, and whether it may be edited (with the tip shown when it may not). The page
 * fills it under one set of names and the row view reads it under another; both name the same
 * values (content = desc, imageUrl = coverUrl, showImage = showCover, noEditableReason =
 * uneditableTip).
 */
public class InfoItemState {
    private String title;
    private String content;
    private String imageUrl;
    private boolean showImage;
    private int status;
    private boolean editable;
    private String noEditableReason;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCoverUrl() {
        return imageUrl;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isShowCover() {
        return showImage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getNoEditableReason() {
        return noEditableReason;
    }

    public void setNoEditableReason(String noEditableReason) {
        this.noEditableReason = noEditableReason;
    }

    public String getUneditableTip() {
        return noEditableReason;
    }
}
