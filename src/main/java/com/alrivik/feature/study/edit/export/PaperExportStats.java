/*
 * Builds export statistics for share and asset exports and sends them on a background stat job.
 * Each method copies the caller's base event map and tags it as visual. It then counts items with
 * a usable result, plus items from the result, showing and origin sources, and writes those counts
 * as strings. Empty input marks the copy as an error and returns without sending anything.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaperExportStats {
    private static transient ISurgeon $surgeonFlag;

    public static void exportShare(@NonNull ExportTaskData shareParam, HashMap<String,String> baseEvent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{shareParam, baseEvent});
            return;
        }
        if (shareParam==null) return;
        // Copying leaves the caller's map unchanged, so the same base map can be passed again.
        baseEvent=new HashMap(baseEvent);
        baseEvent.put("ev_ct","visual");
        if (shareParam.images==null || shareParam.images.isEmpty()){
            baseEvent.put("code","error");
            return;
        }
        // A pair is valid when either side is non-empty. names is read at the same index, and
        // pairs past its size are left out of the source counts.
        ArrayList<Pair> pairs=new ArrayList<>(shareParam.pairs);
        int all = pairs.size();
        int valid=0;
        int resultCount=0,showingCount=0,originCount=0;
        int index=0;
        for (Pair pi:pairs) {
            if (!TextUtils.isEmpty((CharSequence)pi.first) || !TextUtils.isEmpty((CharSequence)pi.second)) {
                valid++;
            }
            if (shareParam.names.size()>index){
                String name=shareParam.names.get(index);
                if (CyleRioExportProvider.SourceStat.RESULT.getValue().equals(name)){
                    resultCount++;
                }else if (CyleRioExportProvider.SourceStat.SHOWING.getValue().equals(name)){
                    showingCount++;
                }else if (CyleRioExportProvider.SourceStat.ORIGIN.getValue().equals(name)){
                    originCount++;
                }
            }
            index++;
        }
        baseEvent.put("code","ok");
        // For example, 3 pairs with 2 valid gives missing=1, count=3 and valid_count=2.
        baseEvent.put("missing",valid==all?"0":"1");
        baseEvent.put("count",String.valueOf(pairs.size()));
        baseEvent.put("result_count",String.valueOf(resultCount));
        baseEvent.put("valid_count",String.valueOf(valid));
        baseEvent.put("showing_count",String.valueOf(showingCount));
        baseEvent.put("origin_count",String.valueOf(originCount));
        baseEvent.put("type","share");
        /** 放入线程 */
        BackupStateStatJob job = new BackupStateStatJob(baseEvent);
        ThreadManager.execute(job);
    }

    public static void exportAsset(List<CyleRioExportProvider.AssetRecordItem> assets, HashMap<String,String> baseEvent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{assets, baseEvent});
            return;
        }
        baseEvent=new HashMap<>(baseEvent);
        baseEvent.put("ev_ct","visual");
        if (assets==null || assets.isEmpty()){
            baseEvent.put("code","error");
            return;
        }
        int all = assets.size();
        int valid=0;
        int resultCount=0,showingCount=0,originCount=0;
        for (CyleRioExportProvider.AssetRecordItem pi:assets) {
            // Null entries are skipped but still counted in all, so one null among 4 items makes
            // missing "1".
            if (pi==null) continue;
            AssetsPictureRecord r = pi.record;
            // An asset is valid only if it has a record with a result URL or a result path.
            if (r!=null && (!TextUtils.isEmpty(r.getResultUrl()) || !TextUtils.isEmpty(r.getResultPath()) )) {
                valid++;
            }
            // Source strings that match none of the three values count only toward count.
            if (CyleRioExportProvider.SourceStat.RESULT.getValue().equals(pi.source)){
                resultCount++;
            }else if (CyleRioExportProvider.SourceStat.SHOWING.getValue().equals(pi.source)){
                showingCount++;
            }else if (CyleRioExportProvider.SourceStat.ORIGIN.getValue().equals(pi.source)){
                originCount++;
            }
        }
        baseEvent.put("code","ok");
        baseEvent.put("missing",valid!=all?"1":"0");
        baseEvent.put("count",String.valueOf(all));
        baseEvent.put("result_count",String.valueOf(resultCount));
        baseEvent.put("valid_count",String.valueOf(valid));
        baseEvent.put("showing_count",String.valueOf(showingCount));
        baseEvent.put("origin_count",String.valueOf(originCount));
        baseEvent.put("type","asset");
        /** 放入线程 */
        BackupStateStatTask task = new BackupStateStatTask(baseEvent);
        ThreadManager.execute(task);
    }
}
