package algorithm;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.resultpage.ResultPageCallback;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alrivik.brivanix.cache.CacheEntry2;

import app.scan.model.CropQuad;
import app.scan.model.PaperPageNode;
import crop.jsapi.DetectRequestBuilder;

/**
 * One page of an image-processing chain: the global data that the crop, OCR, paint-removal and
 * export nodes share. It keeps the page's ids and paths, the rects the nodes detect or the user
 * sets, the request that produced it and what the algorithm returned. The rects and the detect
 * request are those of BaseImageInfo; the other names the nodes use read the same fields.
 */
public class AlgorithmResult2 extends BaseImageInfo {

    /** Set by the page list when every page is chosen; OCR then keeps the whole page. */
    public boolean selectAll;
    /** The page was corrected (its perspective straightened) before upload. */
    public boolean corrected;
    /** The crop covers the whole frame. */
    public boolean fullMellaRix;

    private String cacheId;
    private String resultCacheId;
    private String imageKey;
    private String imagePath;
    private String imageUrl;
    private String originImageId;
    private String originImageUrl;
    private String originImageCacheId;
    private String uploadUrl;
    private String resultUrl;
    private String outputPath;
    private String diskPath;
    private String editType;
    private String bizType;
    private String scene;
    private String title;
    private String name;
    private String fallbackName;
    private String pageName;
    private String taskId;
    private String fid;
    private String extContent;
    private String exportArgs;
    private String supportedGenre;
    private String curRef;
    private String nextRef;
    private String requestId;
    private String traceId;
    private String generateId;
    private long requestTime;
    private int cropType;
    private int filterType;
    private int pageIndex;
    private int pageCount;
    private int originalWidth;
    private int originalHeight;
    private int height;
    private float[] rawRects;
    private float[] originCropRect;
    private CropQuad cropQuad;
    private JSONObject resultJson;
    private JSONObject extraJson;
    private PaperPageNode pageNode;
    private CacheEntry2 cacheData;
    private ResultPageCallback resultPageCallback;
    private final List<String> filters = new ArrayList<>();
    private List<String> genres;
    public TranslateInfo translateInfo;
    public RelicInfo relicInfo;

    /** Languages of a translation asked for with the recognition. */
    public static class TranslateInfo {
        public String sourceLang;
        public String targetLang;

        public boolean isNone() {
            return TextUtils.isEmpty(sourceLang) && TextUtils.isEmpty(targetLang);
        }
    }

    /** A cultural-relic recognition request; origin means no translation of its text. */
    public static class RelicInfo {
        public boolean origin = true;
        public String sourceLang;
        public String targetLang;
        public String callerName;

        public String getCallerName() {
            return callerName;
        }
    }

    public AlgorithmResult2() {
    }

    // ids and cache keys

    public String getCacheId() {
        return cacheId;
    }

    /** The image cache entry of the page this result was made from (its file path and source). */
    public void setCacheData(CacheEntry2 cacheData) {
        this.cacheData = cacheData;
    }

    public CacheEntry2 getCacheData() {
        return cacheData;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getImageId() {
        return getId();
    }

    public void setImageId(String imageId) {
        if (imageId != null) {
            setId(imageId);
        }
    }

    /** The cache key of the result image, else of the source image. */
    public String getCacheKey() {
        return !TextUtils.isEmpty(resultCacheId) ? resultCacheId : cacheId;
    }

    public void setCacheKey(String cacheKey) {
        this.resultCacheId = cacheKey;
    }

    public String getResultKey() {
        return getCacheKey();
    }

    public String getResultCacheId() {
        return resultCacheId;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public String getResultId() {
        return resultCacheId;
    }

    public String getPageId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }

    public String getOriginImageId() {
        return originImageId;
    }

    public void setOriginImageId(String originImageId) {
        this.originImageId = originImageId;
    }

    public void setOriginImageCacheId(String originImageCacheId) {
        this.originImageCacheId = originImageCacheId;
    }

    // paths and urls

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPath() {
        return imagePath;
    }

    public String getFilePath() {
        return imagePath;
    }

    public String getCachePath() {
        return !TextUtils.isEmpty(diskPath) ? diskPath : imagePath;
    }

    /** The source image (path or url) the page was made from. */
    public String getOriginImage() {
        return !TextUtils.isEmpty(imagePath) ? imagePath : getOriginUrl();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.imageUrl = url;
    }

    public String getUrl() {
        return imageUrl;
    }

    public String getOriginImageUrl() {
        return originImageUrl;
    }

    public void setOriginImageUrl(String originImageUrl) {
        this.originImageUrl = originImageUrl;
    }

    /** The url of the original image, else the page's own url. */
    public String getOriginUrl() {
        return !TextUtils.isEmpty(originImageUrl) ? originImageUrl : imageUrl;
    }

    public String getSourceUrl() {
        return getOriginUrl();
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /** The uploaded file's url (a PDF page is recognised from it). */
    public String fileUrl() {
        return uploadUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getDiskPath() {
        return diskPath;
    }

    public void setDiskPath(String diskPath) {
        this.diskPath = diskPath;
    }

    /** Where the processed image is: the output path, else its copy on disk. */
    public String getResultPath() {
        return !TextUtils.isEmpty(outputPath) ? outputPath : diskPath;
    }

    public boolean hasEditedImage() {
        return !TextUtils.isEmpty(resultCacheId) || !TextUtils.isEmpty(resultUrl);
    }

    public boolean isEdited() {
        return hasEditedImage();
    }

    public String getEditedCacheId() {
        return resultCacheId;
    }

    public String getEditedUrl() {
        return resultUrl;
    }

    // rects and points

    public float[] getRect() {
        return cropRectF;
    }

    public float[] getCropRects() {
        return cropRectF;
    }

    /** The first crop rect set is kept as the original one. */
    public void setCropRects(float[] rects) {
        if (originCropRect == null) {
            originCropRect = rects;
        }
        setCropRect(rects);
    }

    public float[] getOriginCropRect() {
        return originCropRect != null ? originCropRect : cropRectF;
    }

    public float[] getOriginRect() {
        return getOriginCropRect();
    }

    public float[] getOriginPoints() {
        return getOriginCropRect();
    }

    public float[] getSrcPoints() {
        return cropRectF;
    }

    public float[] getCropSrcPoints() {
        return cropRectF;
    }

    public float[] getCropPoints() {
        return cropRectF;
    }

    public float[] getDetectRects() {
        return detectRect;
    }

    /** The first detected rects are kept as the raw ones. */
    public void setDetectRects(float[] rects) {
        if (rawRects == null) {
            rawRects = rects;
        }
        setDetectRect(rects);
    }

    public void setDetectedRects(float[] rects) {
        setDetectRects(rects);
    }

    public float[] getRawRects() {
        return rawRects;
    }

    public float[] getDstPoints() {
        return detectRect;
    }

    public float[] getDocEdgePoints() {
        return detectRect;
    }

    public float[] getAdjustPoints() {
        return getAdjustedRect();
    }

    public float[] getCorrectRect() {
        return getAdjustedRect();
    }

    public void setCropQuad(CropQuad cropQuad) {
        this.cropQuad = cropQuad;
    }

    public CropQuad getCropQuad() {
        return cropQuad;
    }

    public int getRotate() {
        return getRotation();
    }

    public int getRotateAngle() {
        return getRotation();
    }

    public void setImageRotate(Integer rotate) {
        setRotation(rotate == null ? 0 : rotate);
    }

    // request

    public DetectRequestBuilder getDetectRequest() {
        return getScanResult();
    }

    public void setDetectRequest(DetectRequestBuilder request) {
        setScanResult(request);
    }

    public DetectRequestBuilder getRequestBuilder() {
        return getScanResult();
    }

    public void setRequestBuilder(DetectRequestBuilder request) {
        setScanResult(request);
    }

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }

    /** How the page was clipped: the edit type ("boundary", "fullrange", "user_defined"). */
    public String getClipMode() {
        return editType;
    }

    public int getCropType() {
        return cropType;
    }

    public String getCurRef() {
        return curRef;
    }

    public String getNextRef() {
        return nextRef;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getSourceTag() {
        return bizType;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getSource() {
        return scene;
    }

    public int getFilterType() {
        return filterType;
    }

    public List<String> getFilters() {
        return filters;
    }

    public List<String> getGenres() {
        return genres;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public String getSupportedGenre() {
        return supportedGenre;
    }

    public String supportedGenre() {
        return supportedGenre;
    }

    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }

    /** What the page's web caller passed along, handed back to it with the result. */
    public String getExtFromJs() {
        return extContent;
    }

    public String getExportArgs() {
        return exportArgs;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int pageIndex() {
        return pageIndex;
    }

    /** The pixel size of the page's original image; null leaves it unknown. */
    public void setOriginalSize(@Nullable android.util.Size size) {
        if (size != null) {
            this.originalWidth = size.getWidth();
            this.originalHeight = size.getHeight();
        }
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    /** The page's display height. */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int pdfPageCount() {
        return pageCount;
    }

    // names

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFallbackName(String fallbackName) {
        this.fallbackName = fallbackName;
    }

    /** The result's name: the name, else the title, else the fallback name. */
    public String getResultTitle() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return !TextUtils.isEmpty(title) ? title : fallbackName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getSourceData() {
        return pageName;
    }

    /** Takes the page's index, source, image path, title and task id. */
    public void setPageNode(PaperPageNode node) {
        this.pageNode = node;
        if (node != null) {
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = node.getImagePath();
            }
            if (TextUtils.isEmpty(title)) {
                title = node.getTitle();
            }
            if (TextUtils.isEmpty(taskId)) {
                taskId = node.getTaskId();
            }
        }
    }

    public PaperPageNode getPageNode() {
        return pageNode;
    }

    // algorithm output

    @Nullable
    public JSONObject getResultJson() {
        return resultJson;
    }

    public void setResultJson(JSONObject resultJson) {
        this.resultJson = resultJson;
    }

    /** The result's data object, made on first use so callers can add to it. */
    public JSONObject getResultData() {
        if (resultJson == null) {
            resultJson = new JSONObject();
        }
        return resultJson;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public void setResultPageCallback(ResultPageCallback callback) {
        this.resultPageCallback = callback;
    }

    public void bindResultPage(ResultPageCallback callback) {
        setResultPageCallback(callback);
    }

    public ResultPageCallback getResultPageCallback() {
        return resultPageCallback;
    }

    // request stats

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setGenerateId(String generateId) {
        this.generateId = generateId;
    }

    /** Adds the request's ids and time to a stat map; unset values are left out. */
    public void fillStatParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        putIfSet(params, "request_id", requestId);
        putIfSet(params, "trace_id", traceId);
        putIfSet(params, "image_key", imageKey);
        putIfSet(params, "generate_id", generateId);
        if (requestTime > 0) {
            params.put("request_time", String.valueOf(requestTime));
        }
        appendExtras(params);
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
