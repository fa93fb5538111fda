/*
 * Converts a list of recommended books given as JSON into shelf items and answers the JS call with
 * them under shelfItems. Each book is rewritten under new key names, parsed by
 * NovelUtils.parseBookFromJson and turned into a ShelfItem by AddShelfUseCase.
 * JSApiNovelHandler.buildShelfItemsJson then serializes the list. Whenever a callback exists, the
 * page gets an OK result, with an empty array if no book could be converted.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.util.NovelUtils;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NovelShelfCallback implements ValueCallback {
    public final jsapi.JsApiCallback callback;
    /**
     * The reply is written into this object, so the result keeps the fields it already holds and
     * adds shelfItems.
     */
    public final JSONObject params;
    public final JSApiNovelHandler this$0;

    public NovelShelfCallback(JSApiNovelHandler jSApiNovelHandler, jsapi.JsApiCallback callback, JSONObject params) {
        this.this$0 = jSApiNovelHandler;
        this.callback = callback;
        this.params = params;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        // Stays null unless the input has a non-empty books array; null and an empty list both
        // lead to the empty reply.
        ArrayList<ShelfItem> arrayList = null;
        if (jSONObject != null) {
            JSONArray optJSONArray = jSONObject.optJSONArray("books");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                arrayList = new ArrayList<>();
                for (int i = 0; i < optJSONArray.length(); i++) {
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (optJSONObject != null) {
                        try {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put("book_id", optJSONObject.optString("bookId"));
                            jSONObject2.put("source_book_id", optJSONObject.optString("sourceBookId"));
                            jSONObject2.put("book_name", optJSONObject.optString("bookName"));
                            jSONObject2.put("author_name", optJSONObject.optString("authorName"));
                            jSONObject2.put("cover_url", optJSONObject.optString("imgUrl"));
                            // is_ad and sourceType are set to fixed strings for every converted
                            // book.
                            jSONObject2.put("is_ad", "1");
                            StringBuilder sb = new StringBuilder();
                            JSONArray optJSONArray2 = optJSONObject.optJSONArray("tag");
                            // Tags are joined with commas and no trailing comma; for example
                            // ["a","b","c"] gives "a,b,c", and a missing or empty tag array gives
                            // an empty string.
                            if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                                for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                                    sb.append(optJSONArray2.optString(i2));
                                    if (i2 != optJSONArray2.length() - 1) {
                                        sb.append(",");
                                    }
                                }
                            }
                            jSONObject2.put("tag", sb.toString());
                            jSONObject2.put("score", optJSONObject.optString("score"));
                            jSONObject2.put("sourceType", "1");
                            jSONObject2.put("state", optJSONObject.optString("state"));
                            // readType is set to 1 only when openAudio is true; otherwise the key
                            // is left out.
                            if (optJSONObject.optBoolean("openAudio")) {
                                jSONObject2.put("readType", 1);
                            }
                            ShelfItem createItemFromBook = AddShelfUseCase.createItemFromBook(NovelUtils.parseBookFromJson(jSONObject2.toString()));
                            // A book that yields no shelf item is dropped, and an exception for
                            // one book skips only that book.
                            if (createItemFromBook != null) {
                                arrayList.add(createItemFromBook);
                            }
                        } catch (Exception unused) {
                        }
                    }
                }
            }
        }
        jsapi.JsApiCallback jsApiCallback = this.callback;
        JSONObject jSONObject3 = this.params;
        // The reply is sent only when a callback exists; without one, the converted list is
        // discarded.
        if (arrayList == null || arrayList.size() <= 0) {
            if (jsApiCallback != null) {
                try {
                    // An empty array is still written, so the reply always contains a shelfItems
                    // key.
                    jSONObject3.put("shelfItems", new JSONArray());
                } catch (JSONException unused2) {
                }
                jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject3));
                return;
            }
            return;
        }
        JSONArray buildShelfItemsJson = JSApiNovelHandler.buildShelfItemsJson(arrayList);
        try {
            jSONObject3.put("shelfItems", buildShelfItemsJson);
        } catch (JSONException unused3) {
        }
        ULog.i("JSApiNovelHandler", "fetchRecommendBookList count:" + buildShelfItemsJson.length());
        if (jsApiCallback != null) {
            jsApiCallback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject3));
        }
    }
}
