/*
 * Gathers the cached files behind the parameter's pair keys and names each one after the view
 * model's file name. It then hands the list to the image exporter, with the handler as callback
 * and the business type mapped from the handler's biz name.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;

import bizconfig.BizTypeMapper;
import com.alrivik.brivanix.cache.CacheEntry2;
import app.files.FileUtils2;

import java.util.ArrayList;

public final class AppendFirstImportJob implements Runnable {
    public final AbsShareExportHandler handler;
    public final ShareExportParam imageList;

    public AppendFirstImportJob(AbsShareExportHandler handler, ShareExportParam shareExportParam) {
        this.handler = handler;
        this.imageList = shareExportParam;
    }

    @Override
    public final void run() {
        AbsShareExportHandler handler = this.handler;
        ShareExportParam shareExportParam = this.imageList;
        handler.getClass();
        ArrayList arrayList = new ArrayList();
        // File names are numbered only when several images are exported
        boolean multiple = shareExportParam.pairs.size() > 1;
        String.valueOf(System.currentTimeMillis());
        // The suffix uses the position in pairs, not in the result list, so skipped entries leave
        // gaps. With three pairs and the second one missing, the names are name_1.jpg and
        // name_3.jpg.
        for (int i = 0; i < shareExportParam.pairs.size(); i++) {
            // Entries with an empty first value are skipped without any error. So are entries
            // whose cache path does not exist on disk.
            if (!TextUtils.isEmpty(shareExportParam.pairs.get(i).first)) {
                String path = CacheEntry2.getCachePath(shareExportParam.pairs.get(i).first);
                if (FileUtils2.isPathExists(path)) {
                    String str = ((String) handler.mViewModel.getFileName().getValue()) + (multiple ? "_" + (i + 1) : "") + ".jpg";
                    arrayList.add(new Pair(path, str));
                }
            }
        }
        handler.mExportManager.getImageExporter().exportImages(arrayList, handler, BizTypeMapper.fromBizName(handler.mBizName));
    }
}
