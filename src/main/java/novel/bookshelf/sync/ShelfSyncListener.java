/*
 * Extends BaseView with a single no-argument callback, onDetectionFinished.
 */
package novel.bookshelf.sync;

import locator.BaseView;

public interface ShelfSyncListener extends BaseView {
    void onDetectionFinished();
}
