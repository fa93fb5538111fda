package searchmodel;

/**
 * One search suggestion of the novel search box, as the suggest service sends it: its kind (the
 * word type sent with the search), the text shown (may hold &lt;em&gt; highlight tags) and the book
 * it points at, if any (id and name).
 */
public class SuggestInfo {

    private String kind;
    private String showName;
    private String relatedBid;
    private String relatedBookName;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getRelatedBid() {
        return relatedBid;
    }

    public void setRelatedBid(String relatedBid) {
        this.relatedBid = relatedBid;
    }

    public String getRelatedBookName() {
        return relatedBookName;
    }

    public void setRelatedBookName(String relatedBookName) {
        this.relatedBookName = relatedBookName;
    }

    /** The word type of the suggestion, as {@link #getKind()}. */
    public String getType() {
        return kind;
    }

    /** The suggested words, as {@link #getShowName()}. */
    public String getWord() {
        return showName;
    }

    /** The name of the book the suggestion points at, as {@link #getRelatedBookName()}. */
    public String getBookName() {
        return relatedBookName;
    }

    /** What the search takes with the words: the id of the book pointed at. */
    public String getExtraInfo() {
        return relatedBid;
    }
}
