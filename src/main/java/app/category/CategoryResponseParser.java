/*
 * Turns an HTTP response holding a JSON object with a data array into a CategoryPageData, with one
 * AccountItemBean per object entry. It reports the outcome and the elapsed time to
 * AccountListStatReporter. The elapsed time runs from requestTime to the start of parsing, so
 * parse time is not included. Any error while reading or parsing is caught, reported with status 0
 * and the error text, and turned into a null result.
 */
package app.category;

import com.uc.base.net.unet.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountItemBean;
import account.CategoryParser;
import stat.accountlist.AccountListStatReporter;

public class CategoryResponseParser implements CategoryParser {
    @Override
    public Object parse(HttpResponse httpResponse, long requestTime, String category) {
        long costTime = System.currentTimeMillis() - requestTime;
        try {
            CategoryPageData pageData = new CategoryPageData();
            String response = httpResponse.string();
            JSONObject rspJsonObject = new JSONObject(response);
            JSONArray data = rspJsonObject.getJSONArray("data");
            AccountItemBean accountItemBean;
            for (int i = 0; i < data.length(); i++) {
                // Entries in the array that are not objects are skipped rather than failing the
                // whole page.
                JSONObject itemJsonObject = data.optJSONObject(i);
                if (itemJsonObject != null) {
                    String name = itemJsonObject.optString("name");
                    String id = itemJsonObject.optString("id");
                    String subTitle = itemJsonObject.optString("sub_title");
                    // Unlike the other fields, category is read with getString, so an entry
                    // without it throws; the whole page is then reported as failed and null is
                    // returned.
                    String category2 = itemJsonObject.getString("category");
                    String image = itemJsonObject.optString("image");
                    long followerNum = itemJsonObject.optLong("follower_num");
                    long lastPublishTime = itemJsonObject.optLong("last_publish_time");
                    int type = itemJsonObject.optInt("type");
                    int articleNum = itemJsonObject.optInt("article_num");
                    accountItemBean = new AccountItemBean();
                    accountItemBean.setName(name);
                    accountItemBean.setId(id);
                    accountItemBean.setSubTitle(subTitle);
                    accountItemBean.setCategory(category2);
                    accountItemBean.setIconUrl(image);
                    accountItemBean.setFollowerNum(followerNum);
                    accountItemBean.setLastPublishTime(lastPublishTime);
                    accountItemBean.setType(type);
                    accountItemBean.setArticleNum(articleNum);
                    pageData.getItems().add(accountItemBean);
                }
            }
            // Status 2 means the data array had entries and 1 means it was empty. For example, an
            // array of three entries reports 2 even if all three were skipped as non-objects.
            AccountListStatReporter.reportResponseReceived(category, costTime, data.length() > 0 ? 2 : 1, "");
            return pageData;
        } catch (Throwable throwable) {
            AccountListStatReporter.reportResponseReceived(category, costTime, 0, throwable.toString());
        }
        return null;
    }
}
