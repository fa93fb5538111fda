package fx1;

import hx1.RecentToolItem;

/**
 * The presenter of the recent-tools detail page, as the window holds it; {@link CloseAnimationEnd}
 * is the one implementation.
 */
public interface CloudDriveUploadManager {
    /** A long press on a tool: offers to pin or unpin it. */
    void handleToolLongClick(RecentToolItem item, int position);
}
