package bookshelfaction;

/**
 * One picked recommend group as the bookshelf receives it: its tag id and type, written out as JSON.
 */
public class BackupActionIconClickListener {
    private Integer tagId;
    private String type;

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
