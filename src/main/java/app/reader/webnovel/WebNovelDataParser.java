/*
 * Turns JSON from a web novel page into the reader's model objects. parseResponse reads the
 * envelope fields code, msg, pageUrl and action, and only for code 0 or 10 passes the data object
 * to parseContent. parseContent fills a ContentResult from the bookInfo, pageInfo, chapterInfo,
 * catalogInfo and extraInfo sections, and calls parseRecommends for the chapter's recommend array.
 * wrapResponse builds an envelope with code 0 around a raw data object, a shape that parseResponse
 * accepts. All methods are static and share no state, and a missing section leaves its part of the
 * ContentResult null.
 */
package app.reader.webnovel;

import android.text.TextUtils;

import com.norveza.android.reader.bean.WebNovelItem;
import com.norveza.android.reader.bean.WebNovelRecommendInfo;
import com.norveza.platform.framework.util.JsonUtils;
import com.norveza.platform.reader.dataprovider.webnovel.model.WebNovelDataResponse;

import java.util.ArrayList;
import java.util.List;

import novel.ContentBlock;
import novel.ContentResult;
import novel.NovelDetail;
import novel.NovelDetail.Section;
import novel.NovelDetail.Tag;
import novel.NovelSummary;
import novel.TextPair;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebNovelDataParser {
    /**
     * Returns null for null input and otherwise an object shaped {"code":0,"data":rawData}. If put
     * throws, the object already created is still returned, possibly without its data entry.
     */
    public static JSONObject wrapResponse(JSONObject rawData) {
        JSONObject dataObject = null;
        if (rawData != null) {
            try {
                dataObject = new JSONObject();
                dataObject.put("code", 0);
                dataObject.put("data", rawData);
            } catch (Throwable ignored) {

            }
        }

        return dataObject;
    }

    /**
     * Null input gives null and an empty array gives an empty list. Each entry takes its title
     * from title.value, and its type is set to IMAGE when type equals img_list ignoring case. An
     * entry left with no kept items is dropped, so the list holds only groups that have something
     * to show.
     */
    private static List<WebNovelRecommendInfo> parseRecommends(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        ArrayList<WebNovelRecommendInfo> recommendList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            WebNovelRecommendInfo recommendInfo = new WebNovelRecommendInfo();
            JSONObject recommendObject = jsonArray.optJSONObject(i);
            JSONObject titleValue = recommendObject.optJSONObject("title");
            if (titleValue != null) {
                recommendInfo.setTitle(titleValue.optString("value"));
            }

            String type = recommendObject.optString("type");
            if ("img_list".equalsIgnoreCase(type)) {
                recommendInfo.setType(WebNovelRecommendInfo.Type.IMAGE);
            }

            JSONArray list = recommendObject.optJSONArray("list");
            if (list != null && list.length() > 0) {
                ArrayList<WebNovelItem> items = new ArrayList<>();
                for (int j = 0; j < list.length(); j++) {
                    JSONObject element = list.optJSONObject(j);
                    String text = element.optString("text");
                    String url = element.optString("url");
                    String img = element.optString("img");
                    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(url) || !url.startsWith("http")) {
                        continue;
                    }

                    WebNovelItem item = new WebNovelItem();
                    item.setTitle(text);
                    item.setImageUrl(url);
                    item.setLinkUrl(img);
                    items.add(item);
                }
                // This can be an empty list when every element was skipped; the check below then
                // drops the whole entry.
                recommendInfo.setItems(items);
            }

            if (recommendInfo.getItems() != null && recommendInfo.getItems().size() > 0) {
                recommendList.add(recommendInfo);
            }
        }

        return recommendList;
    }

    /**
     * Always returns a ContentResult, left as freshly constructed for null input. Otherwise
     * pageType becomes the type and hitCache the success flag. Each section is then mapped in
     * turn, and the full JSON text of the data object is stored as the id.
     */
    public static ContentResult parseContent(JSONObject rawJson) {
        ContentResult result = new ContentResult();
        if (rawJson != null) {
            JSONArray chapterListSelector;
            JSONArray jsonArray;
            JSONObject pageInfoJson;
            String webviewId = rawJson.optString("webviewId");
            String compassReaderWebviewId = rawJson.optString("compassReaderWebviewId");
            String t1 = rawJson.optString("pageType");
            boolean hitCache = rawJson.optBoolean("hitCache");
            result.setType(t1);
            // optBoolean gives false when hitCache is absent, so success defaults to false.
            result.setSuccess(hitCache);

            JSONObject bookJson = rawJson.optJSONObject("bookInfo");
            TextPair bookTextPair = null;
            // An exception inside this try leaves a partly filled TextPair in the header rather
            // than null.
            if (bookJson != null) {
                try {
                    bookTextPair = new TextPair();
                    String bookName = JsonUtils.optStringSafe(bookJson, "bookName");
                    String authorName = JsonUtils.optStringSafe(bookJson, "authorName");
                    bookTextPair.setTitle(bookName);
                    bookTextPair.setUrl(authorName);
                } catch (Throwable ignored) {

                }
            }

            result.setHeader(bookTextPair);
            pageInfoJson = rawJson.optJSONObject("pageInfo");
            ContentBlock contentBlock = null;
            if (pageInfoJson != null) {
                try {
                    contentBlock = new ContentBlock();
                    String pageTitle = pageInfoJson.optString("pageTitle");
                    String pageHomeUrl = pageInfoJson.optString("pageHomeUrl");
                    contentBlock.setId(pageTitle);
                    contentBlock.setTitle(pageHomeUrl);
                    JSONArray multiEncodeFonts = pageInfoJson.optJSONArray("multiEncodeFonts");
                    // Items are set only for a non-empty multiEncodeFonts array, each entry giving
                    // its fontUrl; [{"fontUrl":"a"},{"fontUrl":"b"}] yields ["a","b"].
                    if (multiEncodeFonts != null && multiEncodeFonts.length() > 0) {
                        ArrayList<String> encodeFontList = new ArrayList<>();
                        for (int i = 0; i < multiEncodeFonts.length(); i++) {
                            encodeFontList.add(multiEncodeFonts.optJSONObject(i).optString("fontUrl"));
                        }
                        contentBlock.setItems(encodeFontList);
                    }
                } catch (Throwable ignored) {

                }
            }

            result.setBlocks(contentBlock);
            // pageInfoJson is reused for the chapterInfo section; the pageInfo block was already
            // stored with setBlocks, so nothing is lost by reassigning it.
            pageInfoJson = rawJson.optJSONObject("chapterInfo");
            NovelSummary newChapterInfo = null;
            if (pageInfoJson != null) {
                try {
                    newChapterInfo = new NovelSummary();
                    String title = pageInfoJson.optString("title");
                    String url = pageInfoJson.optString("url");
                    String content = pageInfoJson.optString("content");
                    String nextUrl = JsonUtils.optStringSafe(pageInfoJson, "nextUrl");
                    String preUrl = JsonUtils.optStringSafe(pageInfoJson, "preUrl");
                    int wordCount = pageInfoJson.optInt("wordCount");
                    newChapterInfo.setId(title);
                    newChapterInfo.setAuthor(url);
                    newChapterInfo.setCoverUrl(content);
                    newChapterInfo.setStatus(nextUrl);
                    newChapterInfo.setIntro(preUrl);
                    // A missing recommend array passes null to parseRecommends, so recommendations
                    // become null rather than an empty list.
                    List<WebNovelRecommendInfo> recommendInfoList = parseRecommends(pageInfoJson.optJSONArray("recommend"));
                    newChapterInfo.setRecommendations(recommendInfoList);
                    chapterListSelector = pageInfoJson.optJSONArray("chapterListSelector");
                    // Unlike recommendations, tags are set to a list even when chapterListSelector
                    // is missing or empty, giving an empty list in that case.
                    ArrayList<Tag> tagList = new ArrayList<>();
                    if (chapterListSelector != null && chapterListSelector.length() > 0) {
                        for (int i = 0; i < chapterListSelector.length(); i++) {
                            JSONObject chapterGroup = chapterListSelector.optJSONObject(i);
                            String description = chapterGroup.optString("description");
                            String groupUrl = chapterGroup.optString("url");
                            Tag tag = new Tag();
                            tag.setName(description);
                            tag.setValue(groupUrl);
                            tagList.add(tag);
                        }
                    }
                    newChapterInfo.setTags(tagList);
                } catch (Throwable ignored) {

                }
            }

            result.setSummary(newChapterInfo);
            JSONObject catalogInfoJson = rawJson.optJSONObject("catalogInfo");
            NovelDetail novelDetail = null;
            // This section is read outside any try block, so an exception raised while reading it
            // reaches the callers of parseContent and parseResponse.
            if (catalogInfoJson != null) {
                novelDetail = new NovelDetail();
                String catalogTitle = catalogInfoJson.optString("url");
                String pre = JsonUtils.optStringSafe(catalogInfoJson, "preUrl");
                String next = JsonUtils.optStringSafe(catalogInfoJson, "nextUrl");
                String catalogUrl = JsonUtils.optStringSafe(catalogInfoJson, "catalogUrl");
                List<Tag> tags = new ArrayList<>();
                // Each chapterList entry becomes a Tag with its title as name and its url as
                // value, kept in array order.
                jsonArray = catalogInfoJson.optJSONArray("chapterList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject catalogItem = jsonArray.optJSONObject(i);
                        String itemName = catalogItem.optString("title");
                        String contentUrl = catalogItem.optString("url");
                        int itemNumber = catalogItem.optInt("number");
                        Tag item = new Tag();
                        item.setName(itemName);
                        item.setValue(contentUrl);
                        tags.add(item);
                    }
                }

                // Each chapterListSelector entry becomes a Section with its description as title
                // and its url as content.
                JSONArray selectorList = catalogInfoJson.optJSONArray("chapterListSelector");
                ArrayList<Section> sectionList = new ArrayList<>();
                if (selectorList != null && selectorList.length() > 0) {
                    for (int k = 0; k < selectorList.length(); k++) {
                        JSONObject selectorObject = selectorList.optJSONObject(k);
                        String desc = selectorObject.optString("description");
                        String sectionUrl = selectorObject.optString("url");
                        int from = selectorObject.optInt("from");
                        int to = selectorObject.optInt("to");
                        Section section = new Section();
                        section.setTitle(desc);
                        section.setContent(sectionUrl);
                        sectionList.add(section);
                    }
                }

                // The summary set below holds catalogUrl, which WebNovelUtils.getChapterBaseUrl
                // reads as its first choice of base URL.
                novelDetail.setName(catalogTitle);
                novelDetail.setId(next);
                novelDetail.setSummary(catalogUrl);
                novelDetail.setTags(tags);
                novelDetail.setSections(sectionList);
            }

            result.setNovelDetail(novelDetail);
            JSONObject extraInfoJson = rawJson.optJSONObject("extraInfo");
            // extraInfo is kept as the raw JSONObject, which is null when the key is absent.
            result.setExtra(extraInfoJson);
            result.setId(rawJson.toString());
        }

        return result;
    }

    /**
     * Returns null only for null input. code defaults to -1000 when absent, and optString gives
     * empty strings for a missing msg, pageUrl or action. For example, code 3 yields a response
     * with no webNovelData. Code 0 without a data object still gets an empty ContentResult,
     * because parseContent accepts null.
     */
    public static WebNovelDataResponse parseResponse(JSONObject rootJson) {
        if (rootJson == null) {
            return null;
        }

        WebNovelDataResponse response = new WebNovelDataResponse();
        int code = rootJson.optInt("code", -1000);
        String msg = rootJson.optString("msg");
        String pageUrl = rootJson.optString("pageUrl");
        String action = rootJson.optString("action");
        response.setCode(code);
        response.setMsg(msg);
        response.setPageUrl(pageUrl);
        response.setAction(action);
        if (code == 0 || code == 10) {
            JSONObject data = rootJson.optJSONObject("data");
            ContentResult contentResult = parseContent(data);
            response.setWebNovelData(contentResult);
        }

        return response;
    }
}
