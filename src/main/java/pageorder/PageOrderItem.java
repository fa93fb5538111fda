package pageorder;

/**
 * One page in an edit session's page order: the page id, its place in the order (from 0) and the
 * first image path of the page.
 */
public class PageOrderItem {
    private final String id;
    private final int order;
    private String imagePath;

    public PageOrderItem(String id, int order) {
        this.id = id;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public PageOrderItem setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }
}
