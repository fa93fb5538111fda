/*
 * Process node that takes a CropResult, copies its cached input image to a new temp file,
 * registers that file in the cache, and reports the copy scaled to 1.0 as the result. On the way
 * it carries the input's EXIF tags plus crop flags onto the output. It also attaches detected
 * quads as extra info when the global data holds a page config, and waits a configured delay.
 * Results go through callback.onResult: false when the input is missing, the copy fails or scaling
 * returns null, and true after a successful scale.
 */
package app.scan.process;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.files.FileUtils2;
import app.result2.PaperDetectResult;
import app.scan.model.CropResult;
import app.upload5.FileUploadLog;
import paper.page.PaperPageProxy;

import config.RequestConfig;
import util.StringUtils2;
import logging.Logger2;
import detect.QuadRect;
import detect.RectGroup;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageFilterNode<Global extends PaperDetectResult> extends IProcessNode

{

    private static transient ISurgeon $surgeonFlag;

    public ImageFilterNode(String name) {

        super(name);

    }



    @Override

    protected void processInner(

        @NonNull final NodeContext context,

        Object o, @NonNull final ResultCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, o, callback});
            return;
        }



        // The incoming object must be a CropResult; any other type throws here.
        final CropResult cropResult = (CropResult) o;

        RequestConfig config = null;

        Object data = context.globalData;

        // Unless the global data is a PaperPageProxy, config stays null: the delay keeps its 1500
        // ms default and no detect info is added.
        if (data instanceof PaperPageProxy) {

            PaperPageProxy proxy = (PaperPageProxy) data;

            config = proxy.getPageExtra();

        }



        Map<String, String> cropParams = cropResult.getParams();

        String genre = cropParams.get("genre");

        String autoRotate = cropParams.get("auto_rotate");

        String autoCrop = cropParams.get("auto_crop");

        String needPaddingA4 = cropParams.get("need_padding_a4");



        String cacheId = cropResult.getCacheId();

        CacheEntry2.ImageCacheEntry imageEntry;

        String inputPath = getImagePath(cacheId);

        // A cache id with no entry, an unsupported entry type, or a path whose file is gone all
        // end here with a failed result.
        if (!TextUtils.isEmpty(inputPath) && FileUtils2.isPathExists(inputPath)) {



        } else {

            callback.onResult(false, context, cropResult);

            return;

        }



        File inputFile = new File(inputPath);



        // read exif info and save to the result

        ExifTagStore exifTagStore = new ExifTagStore();

        // Tags already stored in the input's Model tag are read first, so they survive onto the
        // output alongside the four added below.
        exifTagStore.loadFromExif(inputPath);



        exifTagStore.putAttribute("genre", genre);

        // Only the exact string "true" maps to "1"; null, "false" or "TRUE" give "0". genre is
        // stored as given, so a missing value is written as "null".
        exifTagStore.putAttribute("auto_rotate", StringUtils2.isEqual(autoRotate, "true") ? "1" : "0");

        exifTagStore.putAttribute("auto_crop", StringUtils2.isEqual(autoCrop, "true") ? "1" : "0");

        exifTagStore.putAttribute("a4_padding", StringUtils2.isEqual(needPaddingA4, "true") ? "1" : "0");



        TempImageSaver tempImageSaver = TempImageSaver.forTag("doc_detect");

        final String filterFilePath = tempImageSaver.newFilePath();

        try {
            // The input is copied rather than edited, so the cached source image stays unchanged.
            FileUtils2.copyFile(inputFile, new File(filterFilePath));

        } catch (Exception ex) {

            callback.onResult(false, context, cropResult);

            return;

        }



        // fill ext

        JSONObject extraInfo = new JSONObject();

        long delayTime = 1500;

        if (config != null) {

            delayTime = config.getLong("request_time", 1500);

            // Reaching here requires global data that is a PaperPageProxy; this cast further
            // requires it to be a PaperDetectResult, or ClassCastException escapes.
            PaperDetectResult result = (PaperDetectResult) context.globalData;

            fillDetectInfo(extraInfo, result, config.pageSource);

        }

        cropResult.setExtraInfo(extraInfo);



        try {
            // Blocks the calling thread for the delay, which is 1500 ms unless request_time says
            // otherwise; an interruption just ends the wait early.
            Thread.sleep(delayTime);

        } catch (Exception ignored) {



        }



        CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry();

        entry.setPath(filterFilePath);



        // The copied file is put into the cache before scaleEntry is called on its entry.
        CacheManager.getInstance().getCache().put(entry);



        // scaled to 1.0

        imageEntry = CacheEntry2.ImageCacheEntry.scaleEntry(entry, 1.0f);

        if (imageEntry != null) {

            File file = new File(imageEntry.getPath());

            // Tags go to the scaled file's path, not to the unscaled copy, so the reported output
            // carries them.
            exifTagStore.saveToExif(imageEntry.getPath());



            mStatInfo.put("filter_file_size", String.valueOf(file.length()));



            cropResult.setResultCacheId(imageEntry.getId());
            // The file path is set from the crop result's output path, not from the scaled entry
            // path.
            cropResult.setFilePath(cropResult.getOutputPath());

            callback.onResult(true, context, cropResult);

        } else {

            callback.onResult(false, context, cropResult);

        }

    }




    private void fillDetectInfo(JSONObject extraInfo, PaperDetectResult result, RequestConfig.PageSource pageSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, extraInfo, result, pageSource});
            return;
        }

        JSONArray quadsArray = new JSONArray();

        JSONArray labelsArray = new JSONArray();



        // If no group exists for this result id, extraInfo stays empty.
        RectGroup rectGroup = pageSource.rectGroups.get(result.getId());

        try {

            if (rectGroup != null && !rectGroup.quads.isEmpty()) {

                for (QuadRect quadRect : rectGroup.quads) {

                    float[] p = quadRect.getPoints();

                    // A single quad without points aborts the whole method before anything is put,
                    // so no quads are reported for this result.
                    if (p == null) {

                        Logger2.logWarning("invalid rect");

                        return;

                    }



                    JSONArray array = new JSONArray();

                    // Flat points become pairs: {0,0,10,0,10,10,0,10} turns into
                    // [[0,0],[10,0],[10,10],[0,10]].
                    for (int i = 0; i < p.length; i += 2) {

                        JSONArray pointArr = new JSONArray();

                        pointArr.put(p[i]);

                        pointArr.put(p[i + 1]);

                        array.put(pointArr);

                    }



                    quadsArray.put(array);



                    // Labels run parallel to quads, index for index, and are stored under the
                    // debug key.
                    labelsArray.put(quadRect.getLabel());

                }



                if (quadsArray.length() > 0) {

                    extraInfo.put("column_quad_list", quadsArray);

                    extraInfo.put("debug_column_quad_list", labelsArray);

                }

            }

        } catch (Exception e) {

            Logger2.logError("", e);

        }

    }



    @Nullable

    private String getImagePath(String cacheId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this, cacheId});
        }



        CacheEntry2 entry = CacheManager.getInstance().getCache().get(cacheId);

        String inputPath = null;

        // Only plain file and image cache entries give a path; any other non-null entry is logged,
        // and null is returned.
        if (entry instanceof CacheEntry2.CacheEntry) {

            CacheEntry2.CacheEntry cacheEntry = (CacheEntry2.CacheEntry) entry;

            inputPath = cacheEntry.getPath();

        } else if (entry instanceof CacheEntry2.ImageCacheEntry) {

            CacheEntry2.ImageCacheEntry cacheEntry = (CacheEntry2.ImageCacheEntry) entry;
            inputPath = cacheEntry.getPath();
        } else {

            if (entry != null) {

                FileUploadLog.logError("only support bitmap and file cache id ");

            }

        }

        return inputPath;

    }
}
