package dl;

import java.util.Collections;
import java.util.List;

/**
 * One tool entry of an editor panel: its id, the title and icon shown for it, the stat name it
 * reports under, its child tools and the extra setting it hands to the canvas. A child built as
 * selected is the one the panel starts on.
 */
public class PanelConfig {
    private final String id;
    private final String title;
    private final String icon;
    private final boolean selected;
    private final String statName;
    private final List<PanelConfig> children;
    private final String toolExtra;

    public PanelConfig() {
        this("");
    }

    public PanelConfig(String id) {
        this(id, "", "", false, "", Collections.<PanelConfig>emptyList(), null);
    }

    public PanelConfig(String id, String title, String icon, boolean selected, String statName,
                       List<PanelConfig> children, String toolExtra) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.selected = selected;
        this.statName = statName;
        this.children = children;
        this.toolExtra = toolExtra;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getStatName() {
        return statName;
    }

    public List<PanelConfig> getChildren() {
        return children;
    }

    public String getToolExtra() {
        return toolExtra;
    }

    /** The id of the first child marked selected, or null when none is. */
    public String getSelectedId() {
        for (PanelConfig child : children) {
            if (child.isSelected()) {
                return child.getId();
            }
        }
        return null;
    }
}
