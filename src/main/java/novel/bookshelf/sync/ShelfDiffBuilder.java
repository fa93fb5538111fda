/*
 * Holds a shelf diff together with a count, a user id and a boolean flag. Instances start from
 * ofCount, the setters return the same object so calls can be chained, and the getters read the
 * fields back unchanged.
 */
package novel.bookshelf.sync;

public class ShelfDiffBuilder {
    private ShelfDiffResult diff;
    private boolean flag;
    private int count;
    private String userId;

    /**
     * Fields other than count keep their defaults: null diff and user id, and a false flag.
     */
    public static ShelfDiffBuilder ofCount(int count) {
        ShelfDiffBuilder shelfDiffBuilder = new ShelfDiffBuilder();
        shelfDiffBuilder.count = count;
        return shelfDiffBuilder;
    }

    public ShelfDiffBuilder setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    public int getCount() {
        return this.count;
    }

    public ShelfDiffResult getDiff() {
        return this.diff;
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public ShelfDiffBuilder setDiff(ShelfDiffResult shelfDiffResult) {
        this.diff = shelfDiffResult;
        return this;
    }

    public ShelfDiffBuilder setUserId(String str) {
        this.userId = str;
        return this;
    }
}
