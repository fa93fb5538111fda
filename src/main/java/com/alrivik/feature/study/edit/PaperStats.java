/*
 * Static statistics helpers build string maps of event parameters and send them as tracker events,
 * either directly through PageTracker or by handing a task to ThreadManager. Several methods write
 * into a map the caller supplies, so the caller's map is changed after the call. Other helpers
 * compute a quadrilateral's area and flatten rectangles and point arrays into semicolon-separated
 * strings. buildFilterParams condenses per-page image info into counts per image type and a list
 * of tab names. statFirstImageShow keeps guard flags in the context's user-option state, so each
 * first-show event is sent only while its flag is unset.
 */
package com.alrivik.feature.study.edit;

import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.business.stat.PageTracker;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.ucweb.common.util.thread.ThreadManager;

import app.edit.config.ImageCache;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import logging.Logger2;
import app.paper.edit.PaperPageHost;

public class PaperStats {

    /**
     * Applies the shoelace formula to the first four (x, y) pairs of st. Extra values are ignored,
     * and arrays shorter than eight give 0. The result is signed: for (0,0),(1,0),(1,1),(0,1) the
     * two sums are 2 and 0, which gives 1, and the reverse order gives -1.
     */
    public static float polygonArea(float[] st) {
        if (st == null || st.length < 8) {
            return 0;
        }
        float[] xs = new float[]{st[0], st[2], st[4], st[6]};
        float[] ys = new float[]{st[1], st[3], st[5], st[7]};

        float value = (xs[0] * ys[1] + xs[1] * ys[2] + xs[2] * ys[3] + xs[3] * ys[0]
                - (xs[1] * ys[0] + xs[2] * ys[1] + xs[3] * ys[2] + xs[0] * ys[3])) * 0.5f;
        return value;
    }

    /**
     * A key seen for the first time starts at 1, and each later call adds one.
     */
    private static void incrementCount(HashMap<Integer, Integer> map, Integer key) {
        Integer value = map.get(key);
        if (value == null) {
            map.put(key, 1);
        } else {
            map.put(key, value + 1);
        }
    }

    /**
     * Writes the four corners in the order top-left, top-right, bottom-right, bottom-left, with a
     * ';' after each value. This matches what formatPoints produces for an eight-value point
     * array.
     */
    public static String formatRect(RectF rect) {
        if (rect == null) {
            return null;
        }
        return rect.left + ";" + rect.top + ";" + rect.right + ";" + rect.top + ";" + rect.right + ";" + rect.bottom + ";"
                + rect.left + ";" + rect.bottom + ";";
    }

    /**
     * Every value, including the last, is followed by ';'. An empty array gives an empty string.
     */
    public static String formatPoints(float[] points) {
        if (points == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (float point : points) {
            sb.append(point);
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * Adds the durations between steps 0 and 1 and between steps 1 and 2 to the caller's map, then
     * passes that map to a task run through ThreadManager.
     */
    public static void statWindowShow(CyleRioContext context, HashMap<String, String> params) {
        params.put("msg_tm", String.valueOf(context.getStepDuration(0, 1)));
        params.put("window_show", String.valueOf(context.getStepDuration(1, 2)));
        ThreadManager.execute(new ScanWindowShowStatTask(params));
    }

    /**
     * 预览窗口退出统计
     */
    public static void statPreviewExit(CyleRioContext context) {
        HashMap<String, String> params = context.buildBaseParams();
        // ck_exit is "1" only when the option state equals 1; any other value gives "0".
        params.put("ck_exit", context.getUserOptState("has_click_exit_conform") == 1 ? "1" : "0");
        PageTracker.trackEvent(null, 19999, "paper_preview_window_exit", null, params);
    }

    public static void statPrepareTime(CyleRioContext context, long val, boolean isFirst) {
        HashMap<String, String> params = context.buildParams();
        params.put("prep_time", String.valueOf(val));
        // When isFirst is false, the key is stored with a null value rather than left out.
        params.put("fir_exp", isFirst ? "1" : null);
        ThreadManager.execute(new PreviewExportStatTask(params));
    }

    //节点处理开始
    public static void statNodeBegin(@NonNull String chid, @NonNull String filterResultType,
                                     String selectFilterProduct, String originBitmapSize, String uploadDataType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ev_ct", "paper_tech");
        map.put("chid", chid);
        map.put("filter_result_type", filterResultType);
        // Each optional field is left out of the map when it is null, rather than stored as null.
        if (selectFilterProduct != null) {
            map.put("select_filter_product", selectFilterProduct);
        }
        if (originBitmapSize != null) {
            map.put("origin_bitmap_size", originBitmapSize);
        }
        if (uploadDataType != null) {
            map.put("upload_data_type", uploadDataType);
        }
        PageTracker.trackEvent(null, 19999, "paper_node_process_stat_begin", null, map);
    }

    //节点处理结束
    public static void statNodeEnd(@NonNull String chid, @NonNull String filterResultType, String selectFilterProduct,
                                   HashMap<String, String> statMap) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ev_ct", "paper_tech");
        map.put("chid", chid);
        map.put("filter_result_type", filterResultType);
        if (selectFilterProduct != null) {
            map.put("select_filter_product", selectFilterProduct);
        }
        // statMap is copied in last, so its entries replace ev_ct, chid or the other keys when
        // names clash. A null statMap throws.
        map.putAll(statMap);
        PageTracker.trackEvent(null, 19999, "paper_node_process_stat_end", null, map);
    }

    public static <T> void statFirstImageShow(CyleRioContext context, PaperImagePreviewViewModel<T> viewModel,
                                              boolean isFilter, String entry) {
        PaperResultPage page =  viewModel.getPageInfo();
        // When there is no page, nothing is recorded and no option state changes.
        if (page  ==   null) {
            return;
        }
        HashMap<String, String> map = context.buildBaseParams();
        map.put("source_id", page.getId());
        map.put("image_index", String.valueOf(page.getPageSize()));
        map.put("entry", entry);
        PaperPage2 showing = viewModel.getPrimaryImageLive().getValue();
        PaperPage2 expect = viewModel.getPrimaryImageLive().getValue();
        map.put("showing", showing  ==  null ? null: String.valueOf(showing.getImageType()));
        map.put("expect", expect  ==  null ? null: String.valueOf(expect.getImageType()));
        map.put("showing_r", showing  ==  null || TextUtils.isEmpty(showing.getLocalPath()) ? "0": "1");
        String eventName;
        // Each branch checks and then sets its own guard flag before the event is queued, so a
        // repeated call returns early. Each branch also stores, as a separate option state,
        // whether the crop result (filter branch) or the crop image (correction branch) is
        // available.
        if (isFilter) {
            if (context.getUserOptState("has_stat_filter_show") == 1) {
                return;
            }
            context.setUserOptState("has_stat_filter_show", 1);
            ImageCache.CropInfo cropResult = page.getCropResult();
            boolean isShow  = cropResult != null && cropResult.isAvailable();
            context.setUserOptState("has_filter_show", isShow ? 1: 0);
            map.put("filter_tm", String.valueOf(context.getStepElapsed(2)));
            map.put("filter_ste", isShow ? "1" : "0");
            eventName = "paper_first_image_filter_show";
        } else {
            if (context.getUserOptState("has_stat_correct_show") == 1) {
                return;
            }
            context.setUserOptState("has_stat_correct_show", 1);
            ImageCache.CropInfo cropInfo = page.getCropImage();
            boolean isShow  = cropInfo != null && cropInfo.isAvailable();
            context.setUserOptState("has_correct_show", isShow ? 1: 0);
            map.put("corr_tm", String.valueOf(context.getStepElapsed(2)));
            map.put("cor_ste", isShow ? "1" : "0");
            eventName = "paper_first_image_corr_show";
        }
        ThreadManager.execute(new StatEventTask(eventName, map));
    }

    public static HashMap<String, String> buildFilterParams(HashMap<String, CyleRioStat.PageImageInfo> sizeMap, FilterSession store) {
        // Null or empty input gives null, not an empty map.
        if (sizeMap  == null || sizeMap.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        HashMap<Integer, Integer> countMap = new HashMap<>();
        // The LinkedHashSet keeps each tab name once, in the order it was first seen.
        Set<String> tabs = new LinkedHashSet<>();
        for (Map.Entry<String, CyleRioStat.PageImageInfo> entry: sizeMap.entrySet()) {
            // Skipped entries add nothing, but select_filter and filter_tab are still present in
            // the result, possibly as empty strings.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            int type = entry.getValue().imageType;
            // Example: key "a" with type 2, hasSign true and hasFilter false appends "a&2|" and
            // yields filter_2=1 and filter_64=1. If the type were itself 64, the sign would not be
            // counted a second time. Entry order follows the input map's iteration order.
            sb.append(entry.getKey()).append("&").append(type).append("|");
            incrementCount(countMap, type);
            if (store != null) {
                FilterItem item = store.getTab(type);
                if (item != null) {
                    tabs.add(item.getTabName());
                }
            }
            if (type != 64 && entry.getValue().hasSign) {
                incrementCount(countMap, 64);
            }
            if (type != 1024 && entry.getValue().hasFilter) {
                incrementCount(countMap, 1024);
            }
        }
        HashMap<String, String> result = new HashMap<>();
        result.put("select_filter", sb.toString());
        for (Map.Entry<Integer, Integer> entry: countMap.entrySet()) {
            result.put("filter_" + entry.getKey(), String.valueOf(entry.getValue()));
        }
        sb = new StringBuilder();
        for (String tab: tabs) {
            sb.append(tab).append("|");
        }
        result.put("filter_tab", sb.toString());
        return result;
    }

    @Deprecated
    public static void statNodeProcess(boolean success, @NonNull PaperNodeTask task, @Nullable BaseImageInfo imageInfo, @NonNull IProcessNode processNode
        , long totalUseTime, @NonNull Map<String, String> infoMap) {
        int state = processNode.getState();
        // State 5 adds cancel=1. The caller's infoMap is filled in place.
        if (state == 5) {
            infoMap.put("cancel", "1");
        }
        infoMap.put("ev_ct", "paper_tech");
        infoMap.put("success", success? "1" : "0");
        infoMap.put("total_use_time", String.valueOf(totalUseTime));
        infoMap.put("node_name", processNode.getNodeName());
        if (!success) {
            infoMap.put("error_node", processNode.getNodeName());
        }
        if (imageInfo != null) {
            infoMap.put("source_id", imageInfo.getId());
        }
        infoMap.put("session_id", task.getCacheKey());
        infoMap.put("task_tag", task.getPaperId());
        infoMap.put("task_name", task.describePath());

        // This is the only trackEvent call here wrapped in a catch; the other direct trackEvent
        // calls let exceptions propagate.
        try {
            PageTracker.trackEvent(null, 19999, "paper_node_process_stat", null, infoMap);
        } catch (Exception e) {
            Logger2.logException("", e);
        }
    }

    public static void statProcessImage(boolean success, @NonNull PaperNodeTask task,
        @NonNull PaperPageHost host, String imageUrl) {
        // Unlike statNodeProcess, this builds a fresh map, so nothing belonging to the caller is
        // changed.
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("ev_ct", "paper_tech");
        statMap.put("success", success ? "1" : "0");
        statMap.put("task_tag", task.getPaperId());
        statMap.put("session_id", task.getCacheKey());
        statMap.put("source_id", host.getId());
        statMap.put("origin_url", imageUrl);
        PageTracker.trackEvent(null, 19999, "paper_process_image", null, statMap);
    }

    /**
     * 统计前处理时间
     */
    public static void statPreprocessTime(String scene, long consume,
        @NonNull HashMap<String, String> infoMap) {
        // Adds scene and event category to the caller's map in place before sending.
        infoMap.put("scene", scene);
        infoMap.put("ev_ct", "paper_tech");
        PageTracker.trackEvent(null, 19999, "paper_image_preprocess_time", null, infoMap);
    }
}
