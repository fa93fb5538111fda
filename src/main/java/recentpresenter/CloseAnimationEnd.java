package recentpresenter;

import java.util.List;

import kx1.RecentWebsiteRecord;

/**
 * The page of all recent websites as its presenter ({@link BindProgressDialog}) sees it.
 */
public interface CloseAnimationEnd {

    /** Shows the websites, the latest visit first. */
    void setItems(List<RecentWebsiteRecord> items);
}
