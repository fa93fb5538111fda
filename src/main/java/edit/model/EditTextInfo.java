/*
 * Mutable holder for a URL and a title string, both null until their setters are called.
 */
package edit.model;

public class EditTextInfo {
    private  String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
