package comic;

/** What opening one comic video needs: its id and the entry it is opened from. */
public class ComicOpenParams {
    private final String comicId;
    private String from;

    public ComicOpenParams(String comicId) {
        this.comicId = comicId;
    }

    public String getComicId() {
        return comicId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
