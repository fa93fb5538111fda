/*
 * Bookshelf change callbacks: an item added, an item removed by book id, a full refresh, edit
 * mode, and named events with data.
 */
package auth.sms;

import com.uc.application.novel.model.domain.ShelfItem;

import java.util.Map;

public interface ShelfListener {
    void onShelfItemAdded(ShelfItem item);
    void onShelfItemRemoved(String bookId);
    void onShelfRefresh();
    void onShelfEdit();
    void onShelfEvent(String eventType, Map<String, Object> data);
}
