/*
 * Adds an EPUB download info payload under data to the general state and message reply. toString
 * renders the object through JsonUtils.stringify.
 */
package com.uc.application.novel.netservice.model;

import com.uc.application.novel.model.datadefine.NovelEpubDownloadInfo;
import com.uc.application.novel.netcore.json.JSONField;

import app.json.JsonUtils;

public class NovelEpubDownloadResponse extends GeneralResponse {

    @JSONField("data")
    public NovelEpubDownloadInfo data;

    @Override
    public String toString() {
        return JsonUtils.stringify(this);
    }
}
