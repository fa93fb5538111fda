/*
 * Plain holder for a titled block with an id and a list of string items; setItems keeps the list
 * reference it is given, and unset fields read as null.
 */
package novel;

import java.util.List;

public class ContentBlock {
    private String title;
    private List<String> items;

    private String id;

    public List<String> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }
}
