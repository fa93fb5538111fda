/*
 * Copies reading-context fields from a ContentResult's extra JSON into a ReadBookInfo.
 * fillNovelInfo reads each value from the "extendsInfo" object first. For most keys it falls back
 * to loadOptions.sc_app_state when that value is empty, using getJsonString so that a missing
 * sc_app_state gives "". The collected values go to three places: a BookExtraInfo built only for
 * pages opened from search, the web novel id, and the stat ParamMap. Nothing is written unless
 * readBookInfo, the extra and extendsInfo are all present.
 */
package com.norveza.novel.platform.reader;

import android.text.TextUtils;

import com.norveza.android.reader.bean.BookExtraInfo;
import com.norveza.android.reader.bean.ParamMap;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.framework.util.JsonUtils;

import novel.ContentResult;
import novel.NovelSummary;

import org.json.JSONObject;

/**
 * 解析 ContentResult 中的 sc 相关数据，填充到业务相关的数据结构中
 */
public class NovelScInfoParser {

    /**
     * 从 ContentResult 的 extra 中提取小说信息与统计参数，写入 readBookInfo
     */
    public static void fillNovelInfo(ReadBookInfo readBookInfo, ContentResult data) {
        // A null readBookInfo makes the whole call a no-op, since every write below targets it.
        if (readBookInfo != null) {
            // Any Throwable raised while reading or writing is swallowed, so fields set before the
            // failure stay set and the remaining ones are skipped.
            try {
                if (data == null || data.getExtra() == null) return;
                JSONObject extendsInfo = data.getExtra().optJSONObject("extendsInfo");
                // Without extendsInfo nothing is filled, even if sc_app_state holds values.
                if (extendsInfo != null) {
                    String novelId = JsonUtils.optStringSafe(extendsInfo, "novel_id");
                    // extendsInfo 中缺失的字段从 sc_app_state 中补取
                    JSONObject scAppStateObj = null;
                    // sc_app_state stays null when loadOptions is absent, and getJsonString then
                    // returns "" for every fallback lookup.
                    JSONObject loadOptions = data.getExtra().optJSONObject("loadOptions");
                    if (loadOptions != null) {
                        scAppStateObj = loadOptions.optJSONObject("sc_app_state");
                    }
                    // The fallback key is "novelid", without the underscore used by the
                    // extendsInfo key.
                    if (TextUtils.isEmpty(novelId)) {
                        // 如果没有获取的再获取一轮
                        novelId = getJsonString(scAppStateObj, "novelid");
                    }

                    // page_from, page_open_source and bind_source have no sc_app_state fallback,
                    // so they come only from extendsInfo.
                    String pageFrom = JsonUtils.optStringSafe(extendsInfo, "page_from");
                    String pageOpenSource = JsonUtils.optStringSafe(extendsInfo, "page_open_source");
                    String bindSource = JsonUtils.optStringSafe(extendsInfo, "bind_source");
                    String hid = JsonUtils.optStringSafe(extendsInfo, "hid");
                    if (TextUtils.isEmpty(hid)) {
                        hid = getJsonString(scAppStateObj, "hid");
                    }
                    String pos = JsonUtils.optStringSafe(extendsInfo, "pos");
                    if (TextUtils.isEmpty(pos)) {
                        pos = getJsonString(scAppStateObj, "pos");
                    }
                    // from_detail is reported as the fixed text "undefined" on every call.
                    String fromDetail = "undefined";
                    String smFrm = JsonUtils.optStringSafe(extendsInfo, "sm_frm");
                    if (TextUtils.isEmpty(smFrm)) {
                        smFrm = getJsonString(scAppStateObj, "sm_frm");
                    }
                    String scName = JsonUtils.optStringSafe(extendsInfo, "sc_name");
                    if (TextUtils.isEmpty(scName)) {
                        scName = getJsonString(scAppStateObj, "sc_name");
                    }
                    String episodesTitle = JsonUtils.optStringSafe(extendsInfo, "episodes_title");
                    if (TextUtils.isEmpty(episodesTitle)) {
                        episodesTitle = getJsonString(scAppStateObj, "episodes_title");
                    }
                    String latestEpisodesUrl = JsonUtils.optStringSafe(extendsInfo, "latest_episodes_url");
                    if (TextUtils.isEmpty(latestEpisodesUrl)) {
                        latestEpisodesUrl = getJsonString(scAppStateObj, "latest_episodes_url");
                    }
                    String title = JsonUtils.optStringSafe(extendsInfo, "title");
                    if (TextUtils.isEmpty(title)) {
                        title = getJsonString(scAppStateObj, "title");
                    }

                    // The extra info is built only when page_open_source begins with "search". For
                    // example, "search_result" qualifies while "" or "home" do not, and in those
                    // cases any novelScInfo already on readBookInfo is left unchanged.
                    if (!TextUtils.isEmpty(pageOpenSource) && pageOpenSource.startsWith("search")) {
                        BookExtraInfo novelScInfo = new BookExtraInfo();
                        novelScInfo.setTag(novelId);
                        novelScInfo.setBookId(scName);
                        novelScInfo.setIntro(episodesTitle);
                        novelScInfo.setCategory(latestEpisodesUrl);
                        novelScInfo.setSource(title);
                        novelScInfo.setAuthor(hid);
                        novelScInfo.setCoverUrl(pos);
                        // The version is filled from the summary's author only when a summary
                        // exists; otherwise it keeps the BookExtraInfo default.
                        NovelSummary summary = data.getSummary();
                        if (summary != null) {
                            novelScInfo.setVersion(summary.getAuthor());
                        }
                        readBookInfo.setNovelScInfo(novelScInfo);
                    }

                    // This is set whatever the lookups produced, so an earlier web novel id can be
                    // replaced by an empty value.
                    readBookInfo.setWebNovelId(novelId);

                    // An existing stat map is reused, so keys from earlier calls remain unless the
                    // puts below replace them. When there is none, a new ParamMap is filled here.
                    ParamMap paramMap = readBookInfo.getNovelStatInfo();
                    if (paramMap == null) {
                        paramMap = new ParamMap();
                    }
                    paramMap.putParam("novelid", novelId);
                    paramMap.putParam("page_from", pageFrom);
                    paramMap.putParam("page_open_source", pageOpenSource);
                    paramMap.putParam("bind_source", bindSource);
                    paramMap.putParam("hid", hid);
                    paramMap.putParam("pos", pos);
                    paramMap.putParam("from_detail", fromDetail);
                    paramMap.putParam("sm_frm", smFrm);
                    paramMap.putParam("sc_name", scName);

                    // The author comes only from extendsInfo's authorName, with no fallback, and
                    // replaces any author already set.
                    readBookInfo.setAuthor(JsonUtils.optStringSafe(extendsInfo,"authorName"));
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Returns "" for a null object so callers can test the result with TextUtils.isEmpty without
     * checking the source for null.
     */
    private static String getJsonString(JSONObject json, String key) {
        if (json != null) {
            return JsonUtils.optStringSafe(json, key);
        }
        return "";
    }
}
