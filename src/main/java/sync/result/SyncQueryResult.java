/*
 * A query result: its items, a result value, a cursor and a status.
 */
package sync.result;

import java.util.List;

public interface SyncQueryResult {

    List<SyncResultItem> getItems();

    int getResult();

    String getCursor();

    int getStatus();
}
