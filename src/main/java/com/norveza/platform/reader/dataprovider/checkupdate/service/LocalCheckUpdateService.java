/*
 * Replaces the network call of the update check with a JSON asset bundled in the app. Only
 * requestUpdateResult is overridden. checkBookUpdateType therefore still reads the local book
 * info, builds the request body and saves the result, but the body and user id are ignored. The
 * asset has no "data" wrapper: its root object maps book ids directly to per-book entries. It is
 * parsed and converted the same way as the remote response.
 */
package com.norveza.platform.reader.dataprovider.checkupdate.service;

import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.reader.dataprovider.checkupdate.data.CheckBookUpdateInfo;
import com.norveza.platform.reader.dataprovider.checkupdate.model.SqCheckBooksUpdateSQInfoData;

import app.service.api.TrackerService;
import appcontext.AppContextHolder;
import locator.ServiceLocator;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从本地文件读取检查更新数据，代替网络请求
 */
public class LocalCheckUpdateService extends BookInfoUpdateCheckerRemoteService {

    /**
     * The result does not depend on which book was asked about. Every call returns the asset's
     * full list, and checkBookUpdateType takes the update type from that list's first entry.
     */
    @Override
    protected CheckUpdateResult requestUpdateResult(String userId, String body) {
        String updateJson = FileUtils.readAssetText(AppContextHolder.getContext(),
                                                    "platform"+File.separator+"reader"+File.separator+"checkupdate.json");
        try {
            // The asset's top-level object is the book-id map itself, unlike the remote body,
            // which nests it under data.
            JSONObject data2 = new JSONObject(updateJson);

            Iterator<String> iterator = data2.keys();
            HashMap<String,SqCheckBooksUpdateSQInfoData> infoData = new HashMap<>();
            while (iterator.hasNext()) {
                String bookId = iterator.next();
                JSONObject bookJson = data2.optJSONObject(bookId);
                if (bookJson != null) {
                    SqCheckBooksUpdateSQInfoData sqCheckBooksUpdateSQInfoData
                            = ServiceLocator.get(TrackerService.class).getObject(bookJson.toString(), SqCheckBooksUpdateSQInfoData.class);
                    infoData.put(bookId, sqCheckBooksUpdateSQInfoData);
                }
            }

            List<CheckBookUpdateInfo> updateInfos = convertToUpdateInfos(infoData);
            // Returns type 3 when the asset parses, even if its map is empty, matching the remote
            // version.
            return new CheckUpdateResult(3, updateInfos);
        } catch (JSONException e) {
            // Text that cannot be parsed gives type 2 with a null list, which the caller turns
            // into UPDATETYPE_NOUPDATE.
            return new CheckUpdateResult(2, null);
        }
    }
}
