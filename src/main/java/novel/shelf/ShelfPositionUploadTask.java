/*
 * Reports a detected shelfPosition duplicate. It first passes the item listing text to the task
 * service's w method. It then builds a string map with the item count, the distinct position
 * count, and the duplicated and distinct positions as JSON arrays. It adds the shelf items
 * serialized to JSON, each with its book's catalog URL when one is found. The map goes with a new
 * Throwable to logException under "bookshelf".
 */
package novel.shelf;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

// runnable task, reports the duplicated shelfItems.
public final class ShelfPositionUploadTask implements Runnable {
    public final StringBuilder shelfItemsText;
    public final List shelfItems;
    public final int size;
    public final int newSize;
    public final List duplicatedPositions;
    public final Set shelfPositions;

    public ShelfPositionUploadTask(StringBuilder shelfItemsText, int size, int newSize,
            List duplicatedPositions, Set shelfPositions, List shelfItems) {
        this.shelfItemsText = shelfItemsText;
        this.size = size;
        this.newSize = newSize;
        this.duplicatedPositions = duplicatedPositions;
        this.shelfPositions = shelfPositions;
        this.shelfItems = shelfItems;
    }

    @Override
    public final void run() {
        NovelSDKEngine.getInstance().getTaskService().w("ShelfPositionRecorder", "ShelfPositions has duplicated item, shelfItems: " +
                shelfItemsText.toString());
        HashMap<String, String> map = new HashMap<>();
        map.put("size", String.valueOf(size));
        map.put("newSize", String.valueOf(newSize));
        map.put("duplicatedPositions", JSON.toJSONString(duplicatedPositions));
        map.put("shelfPositions", JSON.toJSONString(shelfPositions));

        JSONArray shelfItemsArray = new JSONArray();
        // One try wraps the whole loop. An exception from a cast, serialization or lookup ends the
        // loop early, but the items already added are still reported.
        try {
            for (Object item : shelfItems) {
                ShelfItem shelfItem = (ShelfItem) item;
                JSONObject json = new JSONObject(JSON.toJSONString(shelfItem));
                QuavaNex book = QuavaNexManager.getInstance().findBook(shelfItem.getUserId(), shelfItem.getBookId(), shelfItem.getReadType());
                // The book is looked up by user id, book id and read type. A missing book or an
                // empty catalog URL leaves the item without the "catalogUrl" key.
                if (book != null && !TextUtils.isEmpty(book.getCatalogUrl())) {
                    json.put("catalogUrl", book.getCatalogUrl());
                }
                shelfItemsArray.put(json);
            }
        } catch (Exception e) {

        }
        // The array is stored as a string because the map holds only strings.
        map.put("shelfItems", shelfItemsArray.toString());
        NovelSDKEngine.getInstance().getTaskService().logException(
                "bookshelf",
                "ShelfPositionRecorder", map, new Throwable("ShelfPositions has duplicated item!"));
    }
}
