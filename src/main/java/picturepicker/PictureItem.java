package picturepicker;

/** One picture of a web page, as the page reported it: its cache url and size. */
public class PictureItem {
    public String bigPicCache;
    public int width;
    public int height;

    public PictureItem(String bigPicCache, int width, int height) {
        this.bigPicCache = bigPicCache;
        this.width = width;
        this.height = height;
    }
}
