package labdata;

/**
 * One entry of the lab list: a title, a subtitle and the address of its icon image.
 */
public class LabItem {

    private final String title;
    private final String subTitle;
    private final String image;

    public LabItem(String title, String subTitle, String image) {
        this.title = title;
        this.subTitle = subTitle;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImage() {
        return image;
    }
}
