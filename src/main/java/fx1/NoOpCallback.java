package fx1;

import java.util.List;

import hx1.RecentToolItem;

/**
 * The view side of the recent-tools detail page (RecentToolsDetailWindow): it shows the tool list
 * its presenter loads.
 */
public interface NoOpCallback {
    void setTools(List<RecentToolItem> tools);
}
