package dx1;

import com.alrivik.feature.recent.RecentType;

import java.util.List;

/**
 * One section card of the recent page (recent websites, recent novels): its kind, the icon file
 * its rows show, its title and its rows.
 */
public class RecentSection {

    private RecentType type;
    private String iconName;
    private String title;
    private List<RecentItem> items;

    public RecentType getType() {
        return type;
    }

    public void setType(RecentType type) {
        this.type = type;
    }

    /** The icon file name ("recent_website_icon.png") that every row of the section shows. */
    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /** The section's icon file name, which the card tints with the current theme's colour. */
    public String getThemeName() {
        return iconName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RecentItem> getItems() {
        return items;
    }

    public void setItems(List<RecentItem> items) {
        this.items = items;
    }
}
