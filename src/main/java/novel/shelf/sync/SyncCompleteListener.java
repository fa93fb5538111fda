/*
 * View callback extending BaseView, notified with no arguments when a sync completes.
 */
package novel.shelf.sync;

import locator.BaseView;

public interface SyncCompleteListener extends BaseView {
    void onSyncComplete();
}
