/*
 * Turns a font list response into FontListData: each JSON object in the "fontList" array becomes
 * one FontInfo, in array order, with its fields copied by the org.json opt getters.
 */
package com.norveza.ui.component.setting.font;

import app.operation.ResponseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字体列表解析
 */
public final class FontListParser implements ResponseParser {
    @Override
    public final Object parse(JSONObject json) {
        FontListData data = new FontListData();
        // "fontList"
        ArrayList<FontInfo> fontList = new ArrayList<>();
        // The list is attached before it is filled, so the result always holds a non-null list,
        // and it is empty when "fontList" is missing or is not an array.
        data.setFontList(fontList);
        Object opt0 = json.opt("fontList");
        if (opt0 instanceof JSONArray) {
            JSONArray optArr = (JSONArray) opt0;
            for (int i = 0; i < optArr.length(); i++) {
                // Elements that are not JSON objects come back as null and are skipped, so the
                // list can be shorter than the array.
                JSONObject jsonObjectOpt = optArr.optJSONObject(i);
                if (jsonObjectOpt != null) {
                    // Missing keys do not fail: optString gives an empty string and optLong and
                    // optInt give 0, so a font with no fileSize is later shown as 0.0M.
                    FontInfo fontInfo = new FontInfo();
                    // "fontId"
                    fontInfo.setFontId(jsonObjectOpt.optString("fontId"));
                    // "fontName"
                    fontInfo.setFontName(jsonObjectOpt.optString("fontName"));
                    // "fileSize"
                    fontInfo.setFileSize(jsonObjectOpt.optLong("fileSize"));
                    // "fontUrl"
                    fontInfo.setFontUrl(jsonObjectOpt.optString("fontUrl"));
                    // "fontImgNight"
                    fontInfo.setFontImgNight(jsonObjectOpt.optString("fontImgNight"));
                    // "fontImgDay"
                    fontInfo.setFontImgDay(jsonObjectOpt.optString("fontImgDay"));
                    // "downLoadState"
                    fontInfo.setDownLoadState(jsonObjectOpt.optInt("downLoadState"));
                    // "fontFileName"
                    fontInfo.setFontFileName(jsonObjectOpt.optString("fontFileName"));
                    // "updateTime"
                    fontInfo.setUpdateTime(jsonObjectOpt.optLong("updateTime"));
                    // "fontFileExt"
                    fontInfo.setFontFileExt(jsonObjectOpt.optString("fontFileExt"));
                    // "fullName"
                    fontInfo.setFullName(jsonObjectOpt.optString("fullName"));
                    // "typeFaceProportion"
                    fontInfo.setTypeFaceProportion(jsonObjectOpt.optString("typeFaceProportion"));
                    // "nameCodes"
                    fontInfo.setNameCodes(jsonObjectOpt.optString("nameCodes"));
                    // "fullNameCodes"
                    fontInfo.setFullNameCodes(jsonObjectOpt.optString("fullNameCodes"));
                    fontList.add(fontInfo);
                }
            }
        }
        return data;
    }
}
