/*
 * Asks a server which books have new chapters and what kind of update a book has. The constructor
 * picks a local or remote service once, by account mode. requestStatus goes through that service,
 * while getChapterUpdates builds its own ApiRequest, so the mode choice does not reach it.
 * getChapterUpdates turns each check item into a JSON object, sends the array as one blocking
 * request and parses the response's data object into a list, returning null whenever no list can
 * be produced.
 */
package app.checkupdate;

import androidx.annotation.WorkerThread;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.reader.dataprovider.checkupdate.data.CheckBookChapterUpdateInfoData;
import com.norveza.platform.reader.dataprovider.checkupdate.service.BookInfoUpdateCheckerRemoteService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager2;
import network.NetworkUtils;
import api.ApiRequest;
import locator.ServiceLocator;
import app.service.api.TrackerService;
import app.stats.keys.StatKeys;

public class BookUpdateChecker {
    private final BookInfoUpdateCheckerRemoteService remoteService;

    /**
     * Local mode is read only here, so a later change of account mode does not swap the service of
     * an existing instance.
     */
    public BookUpdateChecker() {
        if (AccountManager2.isLocalMode()) {
            remoteService = new com.norveza.platform.reader.dataprovider.checkupdate.service.LocalCheckUpdateService();
        } else {
            remoteService = new BookInfoUpdateCheckerRemoteService();
        }
    }

    /**
     * Returns null for a null or empty item list, a failed status or code, a missing data object
     * or unparseable JSON. It returns an empty list only when data exists but holds no object
     * values.
     */
    public List<CheckBookChapterUpdateInfoData> getChapterUpdates(String bookId, List<ChapterCheckItem> checkItems) {
        remoteService.getClass();
        if (checkItems == null || checkItems.isEmpty()) {
            return null;
        } else {
            // Example: two items yield checkBooks = [{bookId, lastChapterId, chapterNum}, {...}],
            // sent as one string parameter.
            JSONArray itemsArray = new JSONArray();
            for (int i = 0; i < checkItems.size(); i++) {
                ChapterCheckItem checkItem = checkItems.get(i);
                JSONObject itemObject = new JSONObject();
                // A JSON error leaves the object with the keys put so far, and it is still added.
                // org.json drops a key whose value is null, so an unset id is left out.
                try {
                    itemObject.put("bookId", checkItem.getBookId());
                    itemObject.put("lastChapterId", checkItem.getLastChapterId());
                    itemObject.put("chapterNum", checkItem.getChapterNum());
                } catch (JSONException exception) {
                }
                itemsArray.put(itemObject);
            }
            String urlString = StatKeys.resolveKey("chapter/checkup");
            int networkFlag = NetworkUtils.flags;
            HttpRequest2<ApiRequest> request = new ApiRequest(urlString);
            request.addParam("checkBooks", itemsArray.toString());
            request.setEnabled(true);
            // executeSync blocks the calling thread until the response arrives.
            HttpResult<Object> result = request.executeSync(Object.class);
            if (result.isSuccessStatus() && result.isSuccessCode()) {
                String responseJson = result.getOriginJson();
                try {
                    List<CheckBookChapterUpdateInfoData> updateInfoDataList = null;
                    // The response data is an object keyed per entry. Only its values are read,
                    // and values that are not JSON objects are skipped.
                    JSONObject dataJson = new JSONObject(responseJson).optJSONObject("data");
                    if (dataJson != null) {
                        Iterator<String> keys = dataJson.keys();
                        List<CheckBookChapterUpdateInfoData> parsedList = new ArrayList<>();
                        while (keys.hasNext()) {
                            JSONObject itemJson = dataJson.optJSONObject(keys.next());
                            if (itemJson != null) {
                                // Each entry's JSON text is mapped to the data class by the
                                // TrackerService looked up from ServiceLocator.
                                CheckBookChapterUpdateInfoData data = (CheckBookChapterUpdateInfoData) ServiceLocator
                                        .getService(TrackerService.class)
                                        .getObject(itemJson.toString(), CheckBookChapterUpdateInfoData.class);
                                parsedList.add(data);
                            }
                        }
                        updateInfoDataList = parsedList;
                    }
                    return updateInfoDataList;
                } catch (JSONException exception) {
                }
            }
            // Reached on a failed request or a JSON parse error.
            return null;
        }
    }

    /**
     * Runs the chosen service's blocking check, local or remote per the constructor, and returns
     * its update type code unchanged.
     */
    @WorkerThread
    public int requestStatus(String bookId, String itemName) {
        return remoteService.checkBookUpdateType(bookId, itemName);
    }
}
