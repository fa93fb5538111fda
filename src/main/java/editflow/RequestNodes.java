/*
 * Builds a page's remote request and keeps what it returns. create chains a RequestNode, which
 * turns the image handed on (a cache entry, an image source or a plain path) into a CropResult
 * carrying the payload, the cache id and the values of a RequestParams, into an ErrorHandlingNode.
 * CacheRemoteNode and LegacyDataNode store whatever passes through them, in the context's cache
 * data or its legacy data, and hand it on unchanged. CorrectUpNode uploads a corrected image and,
 * when its input is a CropInfo, writes the URL it gets back to that info's owner under the info's
 * signature. RequestParams is a builder whose setters each return the same object, so calls can be
 * chained.
 */
package editflow;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.UploadNode;

import app.cloud.request.ErrorHandlingNode;
import app.edit.config.ImageCache;
import app.scan.model.CropResult;
import app.scan.model.ImageSource;

/**
 * The nodes of a page's remote request: the request built from its {@link RequestParams} and
 * the image, the result kept, the legacy data, and the upload of a corrected image.
 */
public final class RequestNodes {

    private RequestNodes() {
    }

    /** The request chain: the request for the image, stopped when it brings no result. */
    @NonNull
    public static ProcessChain create(@NonNull RequestParams params) {
        // The node holds the params object it is given, not a copy, so setters called on it later,
        // before the chain runs, still reach the request.
        return ProcessChain.start(new RequestNode("request", params)).then(new ErrorHandlingNode<>());
    }

    /**
     * What a page's request sends besides the image.
     */
    public static class RequestParams {
        /**
         * Fixed at construction; fill sends it unless it is null.
         */
        private final String scene;
        private String subScene;
        private String sessionId;
        private boolean remoteCrop;
        private String cropMode;
        private String entry;
        private boolean normalRotate;
        /**
         * Sent as decimal text, so a rotate never set goes out as "0".
         */
        private int rotate;
        private int filterType;
        /**
         * The caller's array is kept as it is; fill joins its values with commas, so {0.5f, 1.0f}
         * is sent as "0.5,1.0".
         */
        private float[] cropPoints;
        private boolean splitEnable;
        private boolean autoSource;
        private String splitType;
        private String extraInfo;
        private boolean autoSplit;
        private boolean firstPage;
        private String bizInfo;

        public RequestParams(String scene) {
            this.scene = scene;
        }

        public RequestParams setSubScene(String subScene) {
            this.subScene = subScene;
            return this;
        }

        public RequestParams setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public RequestParams setRemoteCrop(boolean remoteCrop) {
            this.remoteCrop = remoteCrop;
            return this;
        }

        public RequestParams setCropMode(@Nullable String cropMode) {
            this.cropMode = cropMode;
            return this;
        }

        public RequestParams setEntry(String entry) {
            this.entry = entry;
            return this;
        }

        public RequestParams setNormalRotate(boolean normalRotate) {
            this.normalRotate = normalRotate;
            return this;
        }

        public RequestParams setRotate(int rotate) {
            this.rotate = rotate;
            return this;
        }

        public RequestParams setFilterType(int filterType) {
            this.filterType = filterType;
            return this;
        }

        public RequestParams setCropPoints(@Nullable float[] cropPoints) {
            this.cropPoints = cropPoints;
            return this;
        }

        public RequestParams setSplitEnable(boolean splitEnable) {
            this.splitEnable = splitEnable;
            return this;
        }

        /**
         * Sets both auto_source and split_type in one call; a null split type leaves that key out
         * of the request.
         */
        public RequestParams setAutoSource(boolean autoSource, @Nullable String splitType) {
            this.autoSource = autoSource;
            this.splitType = splitType;
            return this;
        }

        public RequestParams setExtraInfo(@Nullable String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public RequestParams setAutoSplit(boolean autoSplit) {
            this.autoSplit = autoSplit;
            return this;
        }

        public RequestParams setFirstPage(boolean firstPage) {
            this.firstPage = firstPage;
            return this;
        }

        public RequestParams setBizInfo(@Nullable String bizInfo) {
            this.bizInfo = bizInfo;
            return this;
        }

        /** Writes the params into the request; unset texts are left out. */
        void fill(@NonNull CropResult request) {
            // Booleans always go as "1" or "0" and ints as decimal text, so those keys are present
            // even when never set. Only null texts and a null point array are left out.
            put(request, "scene", scene);
            put(request, "sub_scene", subScene);
            put(request, "session_id", sessionId);
            put(request, "remote_crop", remoteCrop ? "1" : "0");
            put(request, "crop_mode", cropMode);
            put(request, "entry", entry);
            put(request, "normal_rotate", normalRotate ? "1" : "0");
            put(request, "rotate", String.valueOf(rotate));
            put(request, "filter_type", String.valueOf(filterType));
            if (cropPoints != null) {
                StringBuilder points = new StringBuilder();
                for (float point : cropPoints) {
                    // The comma goes only before the second and later values. An empty array still
                    // sends crop_points, as an empty string.
                    if (points.length() > 0) {
                        points.append(',');
                    }
                    points.append(point);
                }
                put(request, "crop_points", points.toString());
            }
            put(request, "split_enable", splitEnable ? "1" : "0");
            put(request, "auto_source", autoSource ? "1" : "0");
            put(request, "split_type", splitType);
            put(request, "extra_info", extraInfo);
            put(request, "auto_split", autoSplit ? "1" : "0");
            put(request, "first_page", firstPage ? "1" : "0");
            put(request, "biz_info", bizInfo);
        }

        /**
         * Only null is skipped, so an empty string is still sent as a parameter.
         */
        private static void put(CropResult request, String key, @Nullable String value) {
            if (value != null) {
                request.putParam(key, value);
            }
        }
    }

    /**
     * Builds the request of a page from its params and the image handed on: the image's local
     * file as the payload and its cache id. An image with neither fails the chain.
     */
    static class RequestNode extends IProcessNode<Object, CropResult, Object> {
        @NonNull
        private final RequestParams params;

        RequestNode(String name, @NonNull RequestParams params) {
            super(name);
            this.params = params;
        }

        @Override
        protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                    @NonNull ResultCallback<CropResult, Object> callback) {
            // Only a CacheEntry2 gives a cache id. An ImageSource or a String gives just a path,
            // and any other type gives neither, which fails below.
            String path = null;
            String cacheId = null;
            if (input instanceof CacheEntry2) {
                path = ((CacheEntry2) input).getFilePath();
                cacheId = ((CacheEntry2) input).getCacheId();
            } else if (input instanceof ImageSource) {
                path = ((ImageSource) input).getPath();
            } else if (input instanceof String) {
                path = (String) input;
            }
            // TextUtils.isEmpty treats null and "" alike. Either value is enough to go on: a cache
            // entry with an empty path but a cache id still builds a request, with that empty path
            // as its payload.
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(cacheId)) {
                setErrorMessage("no_image", "the request has no image");
                callback.onResult(false, context, null);
                return;
            }
            CropResult request = new CropResult();
            request.setPayload(path);
            request.setCacheId(cacheId);
            // The params are written after the payload and cache id, into a new CropResult on each
            // run, so no values carry over between runs.
            params.fill(request);
            callback.onResult(true, context, request);
        }
    }

    /**
     * Keeps the result of the remote request in the chain's cache data under its name, and hands
     * it on.
     */
    public static class CacheRemoteNode extends IProcessNode<Object, Object, Object> {

        public CacheRemoteNode(String name) {
            super(name);
        }

        @Override
        protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                    @NonNull ResultCallback<Object, Object> callback) {
            // Keyed by this node's name, so a second node with the same name in the chain
            // overwrites the first one's result.
            context.cacheData.put(getNodeName(), input);
            callback.onResult(true, context, input);
        }
    }

    /**
     * The last step of a page's result chain: the result is kept as the context's legacy data,
     * where the older readers of a chain find it, and handed on.
     */
    public static class LegacyDataNode extends IProcessNode<Object, Object, Object> {

        public LegacyDataNode() {
            super("legacy_data");
        }

        @Override
        protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                    @NonNull ResultCallback<Object, Object> callback) {
            // Each run replaces whatever legacy data the context held before.
            context.legacyData = input;
            callback.onResult(true, context, input);
        }
    }

    /**
     * Uploads the corrected image of a page (the cache entry handed on) and records the URL it
     * got for that image, so the page's corrected image counts as uploaded.
     */
    public static class CorrectUpNode extends UploadNode<Object, Object> {
        /**
         * Shared between processInner and the upload callback: the callback reads whatever info
         * the latest processInner call set.
         */
        @Nullable
        private ImageCache.CropInfo cropInfo;

        public CorrectUpNode(String name, boolean enableStat) {
            super(name);
            // Runs with the uploaded URL. The owner is updated only when both the info and its
            // owner exist, and the cache id is passed as null.
            callback(url -> {
                ImageCache.CropInfo info = cropInfo;
                if (info != null && info.getOwner() != null) {
                    info.getOwner().update(info.getSignature(), null, url);
                }
            });
        }

        @Override
        protected void processInner(@NonNull NodeContext<Object> nodeContext, Object input,
                                    @NonNull ResultCallback<String, Object> callback) {
            // A CropInfo is uploaded by its path. Any other input goes to UploadNode as it is,
            // with cropInfo cleared, so the callback records nothing for it.
            if (input instanceof ImageCache.CropInfo) {
                cropInfo = (ImageCache.CropInfo) input;
                super.processInner(nodeContext, cropInfo.getPath(), callback);
            } else {
                cropInfo = null;
                super.processInner(nodeContext, input, callback);
            }
        }
    }
}
