/*
 * Reads bookshelf data through the shared BookShelfFacadeManager, creating and registering one
 * with a null argument when none exists yet. Both methods repeat the same double-checked creation
 * under the manager's lock before querying its facade. findGroup looks up a group by name through
 * GroupNameMatcher, and getAllBooksAndGroups returns a fresh list.
 */
package app.bookshelf3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import group.BookGroup;
import app.bookshelf.facade.BookShelfFacadeManager;

public class BookShelfRepository {

    /**
     * 查询group
     */
    @Nullable
    public BookGroup findGroup(final String groupName) {
        BookShelfFacadeManager manager = BookShelfFacadeManager.getInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                // Checking again inside the lock keeps two threads that both saw null from each
                // creating and registering a manager.
                manager = BookShelfFacadeManager.getInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        return (BookGroup) manager.getFacade().getGroup(new GroupNameMatcher(groupName));
    }

    @NonNull
    public List<Object> getAllBooksAndGroups() {
        BookShelfFacadeManager manager = BookShelfFacadeManager.getInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                manager = BookShelfFacadeManager.getInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        List<Object> allBookAndGroups = manager.getFacade().getAllBookAndGroups();
        // Copying into a new ArrayList gives the caller its own list, separate from the one the
        // facade returned.
        return new ArrayList<>(allBookAndGroups);
    }
}
