/*
 * Receives shelf changes (items added, or removed by id), refresh and sync requests, and event
 * reports with a data map.
 */
package app.auth;

import com.uc.application.novel.model.domain.ShelfItem;

import java.util.Map;

public interface ShelfListener {

    void addItem(ShelfItem item);

    void refresh();

    void removeItem(String id);

    void sync();

    void reportEvent(String eventType, Map<String, Object> data);
}
