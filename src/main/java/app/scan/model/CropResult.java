package app.scan.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to an image algorithm (crop, quad detection, OCR, repair, contour ...) and what the
 * service answered. The request side holds the source image (path, url, cache id), the algorithm
 * name and its parameters and extras; the answer side holds the response JSON, its result data and
 * the produced image (url, cache key, paths). The nodes of a process chain fill one and read it.
 */
public class CropResult {

    private String imagePath;
    private String imageUrl;
    private String imageKey;
    private String imageId;
    private String type;
    private String bizType;
    private String modelName;
    private int engine;
    private int errorCode;
    private String key;
    private String payload;
    private String chid;
    private JSONObject extraInfo;
    private final Map<String, String> params = new HashMap<>();
    private final HashMap<String, String> extras = new HashMap<>();

    private JSONObject response;
    private JSONObject resultData;
    private String resultUrl;
    private String resultPath;
    private String diskPath;
    private String resultCacheId;
    private String traceInfo;
    private Object ocrResult;
    private CropQuad cropQuad;

    public CropResult() {
    }

    /**
     * @param imagePath local path of the source image, if any
     * @param imageUrl  url of the source image, if any
     * @param imageKey  the source image's key: its cache id, uploaded url or path
     * @param imageId   the id of the image the result belongs to
     * @param type      the algorithm or business the request is for
     * @param engine    the engine to run it on, -1 for the default
     */
    public CropResult(String imagePath, String imageUrl, String imageKey, String imageId, String type, int engine) {
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
        this.imageKey = imageKey;
        this.imageId = imageId;
        this.type = type;
        this.engine = engine;
    }

    // source image

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLocalPath(String localPath) {
        this.imagePath = localPath;
    }

    public String getSourcePath() {
        return imagePath;
    }

    public String getOriginPath() {
        return imagePath;
    }

    public String getOriginalImage() {
        return imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.imageUrl = url;
    }

    /** The source image's url; the key when that is a url. */
    public String getImageUrl() {
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        return imageKey != null && imageKey.startsWith("http") ? imageKey : null;
    }

    public String getOriginUrl() {
        return getImageUrl();
    }

    public String getCropOriginUrl() {
        return getImageUrl();
    }

    public String getSourceUrl() {
        return getImageUrl();
    }

    public String getImageKey() {
        return imageKey;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getCacheId() {
        return imageId;
    }

    public void setCacheId(String cacheId) {
        this.imageId = cacheId;
    }

    /** The result image's cache id, else the source's. */
    public String cacheId() {
        return !TextUtils.isEmpty(resultCacheId) ? resultCacheId : imageId;
    }

    // request

    /** The algorithm the request is for ("contour", "photo_repair" ...). */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAlgorithm(String algorithm) {
        this.type = algorithm;
    }

    public void setAction(String action) {
        this.type = action;
    }

    public void setProcessType(String processType) {
        this.type = processType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getEngine() {
        return engine;
    }

    public void setEngine(int engine) {
        this.engine = engine;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The object key of the request's cached image (a certificate's preview path ...). */
    public void setKey(String key) {
        this.key = key;
    }

    public String getObjectKey() {
        return key;
    }

    public String getPreviewPath() {
        return key;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** The request's parameters (a live map). */
    public Map<String, String> getParams() {
        return params;
    }

    public void putParam(String name, String value) {
        params.put(name, value);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    /** The request's extras (a live map). */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public HashMap<String, String> getExtraMap() {
        return extras;
    }

    public HashMap<String, String> getExtHashMap() {
        return extras;
    }

    public void putExtra(String name, String value) {
        extras.put(name, value);
    }

    public void putExt(String name, String value) {
        extras.put(name, value);
    }

    public void putAttribute(String name, String value) {
        extras.put(name, value);
    }

    /** Sets an extra only where it is already there. */
    public void replaceExtra(String name, String value) {
        if (extras.containsKey(name)) {
            extras.put(name, value);
        }
    }

    // answer

    /** The service's response JSON. */
    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    public JSONObject getResponseJson() {
        return response;
    }

    public JSONObject getResultJson() {
        return response;
    }

    public JSONObject getJsonResult() {
        return response;
    }

    /** The result data of the response: the one set, else the response's "data" object. */
    public JSONObject getResultData() {
        if (resultData == null && response != null) {
            return response.optJSONObject("data");
        }
        return resultData;
    }

    public void setResultData(JSONObject resultData) {
        this.resultData = resultData;
    }

    public JSONObject getContent() {
        return getResultData();
    }

    public JSONObject getDetectInfo() {
        return getResultData();
    }

    public JSONObject getQuadData() {
        return getResultData();
    }

    public Object getOcrResult() {
        return ocrResult != null ? ocrResult : getResultData();
    }

    public void setOcrResult(Object ocrResult) {
        this.ocrResult = ocrResult;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String resultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getCropResultUrl() {
        return resultUrl;
    }

    /** The produced image's url, else the source's. */
    public String getUrl() {
        return !TextUtils.isEmpty(resultUrl) ? resultUrl : getImageUrl();
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public String getOutputPath() {
        return resultPath;
    }

    public String getResultImage() {
        return resultPath;
    }

    /** The result's copy on disk, else its path. */
    public String getDiskPath() {
        return !TextUtils.isEmpty(diskPath) ? diskPath : resultPath;
    }

    public void setDiskPath(String diskPath) {
        this.diskPath = diskPath;
    }

    /** Where the result's file was written. */
    public void setFilePath(String filePath) {
        this.diskPath = filePath;
    }

    public String getResultAltPath() {
        return getDiskPath();
    }

    public void setResultCacheId(String resultCacheId) {
        this.resultCacheId = resultCacheId;
    }

    public String getCacheKey() {
        return resultCacheId;
    }

    public void setCacheKey(String cacheKey) {
        this.resultCacheId = cacheKey;
    }

    public String getResultCacheKey() {
        return resultCacheId;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    public CropQuad getCropQuad() {
        return cropQuad;
    }

    public void setCropQuad(CropQuad cropQuad) {
        this.cropQuad = cropQuad;
    }
}
