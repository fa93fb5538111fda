/*
 * Plain title-and-URL pair, used as ContentResult's header; both fields are null until set.
 */
package novel;

public class TextPair {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
