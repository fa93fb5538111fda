/*
 * Loads every shelf book through the shared BookShelfFacadeManager and checks whether two books
 * share a shelfPosition. It builds a JSON-like listing of titles and positions. When duplicates
 * exist, it posts a ShelfPositionUploadTask to the TrackerService, no more than once every three
 * days and only while the "uploadShelfPositionDuplicated" switch is on.
 */
package novel.shelf;

import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bookshelf.facade.BookShelfFacadeManager;
import app.config3.ConfigReader;
import app.service.api.TrackerService;
import dates.DefaultProviderHolder;
import fv2.KeyValueStore;
import locator.ServiceLocator;

public final class ShelfPositionChecker implements Runnable {
    @Override
    public final void run() {
        // lazily create the shared manager with double-checked locking
        BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                manager = BookShelfFacadeManager.peekInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        List<ShelfItem> shelfItems = manager.getFacade2().getAllBooks();
        checkShelfPositionDuplicated(shelfItems);
    }

    /**
     * 检验书籍 shelfPosition 是否重复
     *
     * @param items 书籍list
     */
    private void checkShelfPositionDuplicated(final List<ShelfItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The copied list is both scanned here and handed to the upload task.
        ArrayList<ShelfItem> shelfItems = new ArrayList<>(items);
        int size = shelfItems.size();

        Set<Long> shelfPositionsSet = new HashSet<>();
        StringBuilder builder = new StringBuilder();
        builder.append('[');

        List<Long> duplicatedPositions = new ArrayList<>();
        for (ShelfItem shelfItem : shelfItems) {
            // HashSet.add returns false for a position already seen, and each repeat is recorded.
            // Positions 1,2,2,2 give duplicatedPositions [2,2].
            if (!shelfPositionsSet.add(shelfItem.getShelfPosition())) {
                // adding an existing element returns false
                duplicatedPositions.add(shelfItem.getShelfPosition());
            }
            // A length above 1 means an item already follows the opening bracket, so a comma is
            // needed.
            if (builder.length() > 1) {
                builder.append(',');
            }
            builder.append("{" + "\"title\":\"")
                   .append(shelfItem.getTitle())
                   .append("\",\"shelfPosition\":")
                   .append(shelfItem.getShelfPosition())
                   .append('}');
        }

        builder.append(']');
        int newSize = shelfPositionsSet.size();
        // Fewer distinct positions than items means a duplicate. Positions 1,2,2,3 give newSize 3,
        // which is less than size 4.
        boolean isShelfPositionDuplicated = newSize < size;
        if (isShelfPositionDuplicated) {
            long lastUploadTime = KeyValueStore.getLong("shelf_position_last_upload_time", 0L);
            // A stored time of 0 means nothing has been uploaded yet. Otherwise at least three
            // days must have passed.
            if (lastUploadTime == 0L ||
                DefaultProviderHolder.daysBetween(lastUploadTime, System.currentTimeMillis()) >= 3) {
                boolean uploadPositionDuplicated = ConfigReader.getBoolean(
                        "uploadShelfPositionDuplicated", false);
                if (uploadPositionDuplicated) {
                    // The time is saved only when a report is actually posted, so a disabled
                    // switch does not start the three-day wait.
                    KeyValueStore.putLong("shelf_position_last_upload_time", System.currentTimeMillis());
                    ServiceLocator.getService(TrackerService.class)
                            .post(new ShelfPositionUploadTask(builder, size, newSize, duplicatedPositions, shelfPositionsSet, shelfItems));
                }
            }
        }
    }
}
