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
    /** The share panel's style: 1 is the new panel, anything else the old one. */
    public int panelStyle;
    /** The title and subtitle the share panel shows. */
    public String panelTitle;
    public String panelSubTitle;

    public static class Item {
        public String key;
        public String value;
    }
}
