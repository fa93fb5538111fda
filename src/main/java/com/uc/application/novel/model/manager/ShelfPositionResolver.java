package com.uc.application.novel.model.manager;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.util.NovelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives every shelf item that has no shelf position yet (0 or less) the next free one, logs the
 * change and stores the changed items. Items that already have a position are left as they are.
 */
public final class ShelfPositionResolver {

    private ShelfPositionResolver() {
    }

    public static void resolveShelfPositions(List items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        List<ShelfItem> changed = new ArrayList<>();
        for (Object obj : items) {
            if (!(obj instanceof ShelfItem)) {
                continue;
            }
            ShelfItem item = (ShelfItem) obj;
            if (item.getShelfPosition() > 0) {
                continue;
            }
            item.setShelfPosition(NovelUtils.nextShelfPosition());
            ShelfPositionRecorder.record(item.getTitle(),
                    ShelfPositionRecorder.UpdateReason.RESOLVE_SHELF_POSITION, item.getShelfPosition());
            changed.add(item);
        }
        // Stored without reloading the shelf, since a reload queries the items and resolves again.
        if (!changed.isEmpty()) {
            BookShelfManager.getInstance().saveItems(changed, false);
        }
    }
}
