package imageedit;

/**
 * One page's result handed back from the image/OCR edit web page: the cached image id and url it
 * edited, the edited OCR result text, and the saved image's path and name that replace the page.
 */
public class PageData {
    public String imgCacheId;
    public String imgUrl;
    public String result;
    public String imagePath;
    public String imageName;
}
