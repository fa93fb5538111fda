package app.share6;

/**
 * Plain data holder whose fields start as null or zero.
 */
public class ShareExtra {
    public int count;
    public Item detail;
    public String title;
    public String text;
    public String[][] rows;
    public String[][] columns;

    public static class Item {
        public String key;
        public String value;
    }
}
