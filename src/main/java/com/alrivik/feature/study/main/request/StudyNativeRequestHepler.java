package com.alrivik.feature.study.main.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.request.QuestionSolvedResponse;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import upload.BlockUploadTask;

/**
 * Builds and sends the native (photo search) requests of the study camera: a request param holds
 * the query fields of one sub tab, an image process param says how the photo is scaled, compressed
 * and attached; the request answers with the parsed answer and the stat params of the request.
 */
public final class StudyNativeRequestHepler {

    private static final String KEY_BID = "b_id";
    private static final String OUTPUT_BYTE_ARRAY = "byteArray";
    private static final String DEFAULT_IMAGE_KEY = "image";

    /** The b_id of the last request built, so a repeated search stays in the same batch. */
    private static volatile String sLastBid;

    private StudyNativeRequestHepler() {
    }

    /** The search url used when a param sets none. */
    public static String getDefaultUrl() {
        return "https://" + BlockUploadTask.getHost() + "/api/rest?format=json&fr=android";
    }

    /** The b_id of the last request, or a new one when none was sent yet. */
    public static String getBid() {
        String bid = sLastBid;
        if (TextUtils.isEmpty(bid)) {
            bid = UUID.randomUUID().toString();
            sLastBid = bid;
        }
        return bid;
    }

    /**
     * The url that looks up one rare word read from the camera frame; source and tab type are the
     * camera window's (ChatContext2.getSource/getTabType), null when there is no window.
     */
    public static String buildCyreTraRequestUrl(String source, String tabType, String word) {
        Uri.Builder builder = Uri.parse("https://" + BlockUploadTask.getHost() + "/api/rare_word").buildUpon()
                .appendQueryParameter("word", word == null ? "" : word)
                .appendQueryParameter("format", "json")
                .appendQueryParameter("fr", "android");
        if (!TextUtils.isEmpty(source)) {
            builder.appendQueryParameter("source", source);
        }
        if (!TextUtils.isEmpty(tabType)) {
            builder.appendQueryParameter("tab_type", tabType);
        }
        return builder.build().toString();
    }

    /** Sends the search for the processed image; prefetch marks a request started ahead of the user. */
    @NonNull
    public static Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> buildRequest(
            @NonNull NativeRequestParam<?> requestParam, @NonNull ImageProcessParam processParam, boolean prefetch) {
        return send(requestParam, processParam, prefetch, null);
    }

    /** Sends the search for the processed image; extras are added to the stat params of the answer. */
    @NonNull
    public static Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> buildRequest(
            @NonNull NativeRequestParam<?> requestParam, @NonNull ImageProcessParam processParam,
            @Nullable Map<String, String> extras) {
        return send(requestParam, processParam, false, extras);
    }

    @NonNull
    public static Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> requestAnswer(
            @NonNull NativeRequestParam<?> requestParam, @NonNull ImageProcessParam processParam, boolean prefetch) {
        return send(requestParam, processParam, prefetch, null);
    }

    @NonNull
    public static Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> requestTopic(
            @NonNull NativeRequestParam<?> requestParam, @NonNull ImageProcessParam processParam, boolean prefetch) {
        return send(requestParam, processParam, prefetch, null);
    }

    @NonNull
    public static Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> request(
            @NonNull NativeRequestParam<?> requestParam, @NonNull ImageProcessParam processParam) {
        return send(requestParam, processParam, false, null);
    }

    private static Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> send(
            final NativeRequestParam<?> requestParam, final ImageProcessParam processParam, final boolean prefetch,
            @Nullable final Map<String, String> extras) {
        // The params are copied now, so later changes by the caller don't reach a running request.
        final NativeRequestParam<?> param = requestParam.copy();
        final ImageProcessParam image = processParam.copy();
        String bid = param.params.get(KEY_BID);
        if (!TextUtils.isEmpty(bid)) {
            sLastBid = bid;
        }
        return Observable.fromCallable(new Callable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>>() {
            @Override
            public Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>> call() {
                return execute(param, image, prefetch, extras);
            }
        }).subscribeOn(Schedulers.io());
    }

    private static Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>> execute(
            NativeRequestParam<?> param, ImageProcessParam image, boolean prefetch, @Nullable Map<String, String> extras) {
        HashMap<String, String> stat = new HashMap<>(param.extras);
        if (extras != null) {
            stat.putAll(extras);
        }
        stat.put("prefetch", prefetch ? "1" : "0");
        long start = System.currentTimeMillis();
        QuestionSolvedResponse response;
        byte[] imageData = image.encode();
        if (imageData == null) {
            response = new QuestionSolvedResponse(-1, "no image");
        } else {
            stat.put("image_size", String.valueOf(imageData.length));
            Uri.Builder url = Uri.parse(param.getUrl()).buildUpon();
            HttpResponse httpResponse;
            if (image.isByteArrayOutput()) {
                // The image is the body; the query fields travel in the url.
                for (Map.Entry<String, String> entry : param.params.entrySet()) {
                    url.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                httpResponse = Http.post(url.build().toString(), imageData, "application/octet-stream").execute();
            } else {
                JSONObject body = new JSONObject();
                body.putAll(param.params);
                body.put(image.getUrlKey(), Base64.encodeToString(imageData, Base64.NO_WRAP));
                httpResponse = Http.post(url.build().toString(), body.toJSONString().getBytes(), "application/json").execute();
            }
            if (httpResponse == null) {
                response = new QuestionSolvedResponse(-2, "no response");
            } else if (httpResponse.isSuccessful()) {
                response = new QuestionSolvedResponse(httpResponse.string());
            } else {
                response = new QuestionSolvedResponse(httpResponse.statusCode(),
                        httpResponse.error() != null ? httpResponse.error().toString() : "http error");
            }
        }
        response.statMap = stat;
        QuestionSolvedResponseParser.AnswerDataWrapper wrapper = QuestionSolvedResponseParser.parse(response);
        wrapper.requestCost = System.currentTimeMillis() - start;
        return new Pair<>(wrapper, stat);
    }

    /**
     * The query fields of one native request. Setters answer the param itself, typed as the
     * concrete param, so they can be chained.
     */
    public abstract static class NativeRequestParam<T extends NativeRequestParam<T>> {
        protected final CameraSubTabID subTabId;
        protected String url;
        protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        protected final HashMap<String, String> extras = new HashMap<>();

        protected NativeRequestParam(CameraSubTabID subTabId) {
            this.subTabId = subTabId;
            if (subTabId != null) {
                params.put("tab_type", subTabId.getTab());
                params.put("sub_tab", subTabId.getSubTab());
            }
        }

        @SuppressWarnings("unchecked")
        public T self() {
            return (T) this;
        }

        /** A new param of the same kind holding the same fields. */
        public abstract T copy();

        protected T copyInto(T target) {
            NativeRequestParam<?> other = target;
            other.url = url;
            other.params.clear();
            other.params.putAll(params);
            other.extras.putAll(extras);
            return target;
        }

        public CameraSubTabID getSubTabId() {
            return subTabId;
        }

        public String getUrl() {
            return TextUtils.isEmpty(url) ? getDefaultUrl() : url;
        }

        public T setUrl(String url) {
            this.url = url;
            return self();
        }

        public T setRequestUrl(String url) {
            return setUrl(url);
        }

        /** The business the request is for; it goes where the tab's id goes ("tab_type"). */
        public T setBizName(String bizName) {
            return put("tab_type", bizName);
        }

        /** The sub tab the request is for; it goes where the sub tab's id goes ("sub_tab"). */
        public T setTabId(String tabId) {
            return put("sub_tab", tabId);
        }

        /** Sets a query field; a null value removes it. */
        public T put(String key, String value) {
            if (key != null) {
                if (value == null) {
                    params.remove(key);
                } else {
                    params.put(key, value);
                }
            }
            return self();
        }

        public T addParam(String key, String value) {
            return put(key, value);
        }

        public String get(String key) {
            return params.get(key);
        }

        /** A value that goes with the answer's stat params instead of the query. */
        public T putExtra(String key, String value) {
            if (key != null && value != null) {
                extras.put(key, value);
            }
            return self();
        }

        public T setMode(String mode) {
            return put("mode", mode);
        }

        public T withMode(String mode) {
            return setMode(mode);
        }

        public T setQcMode(String mode) {
            return setMode(mode);
        }

        public T setEntry(String entry) {
            return put("entry", entry);
        }

        public T setSource(String source) {
            return put("source", source);
        }

        public T setScene(String scene) {
            return put("scene", scene);
        }

        public T setExtra(String extra) {
            return put("extra", extra);
        }

        public T setSearchType(String searchType) {
            return put("search_type", searchType);
        }

        public T setSpecId(String specId) {
            return put("spec_id", specId);
        }

        public T setAliSig(String sig) {
            return put("aliSig", sig);
        }

        public T setAliSessionId(String sessionId) {
            return put("aliSessionId", sessionId);
        }

        public T setAliToken(String token) {
            return put("aliToken", token);
        }

        public T setAliScene(String scene) {
            return put("aliScene", scene);
        }

        public T setPhoto(String photo) {
            return put("photo", photo);
        }

        /** The query fields, for reporting. */
        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    /** The request of a sub tab that adds nothing to the common fields. */
    public static class DefaultRequestParam extends NativeRequestParam<DefaultRequestParam> {
        public DefaultRequestParam(CameraSubTabID subTabId) {
            super(subTabId);
        }

        @Override
        public DefaultRequestParam copy() {
            return copyInto(new DefaultRequestParam(subTabId));
        }
    }

    public static class TabRequestParam extends NativeRequestParam<TabRequestParam> {
        public TabRequestParam(CameraSubTabID subTabId) {
            super(subTabId);
        }

        @Override
        public TabRequestParam copy() {
            return copyInto(new TabRequestParam(subTabId));
        }
    }

    public static class RequestParam extends NativeRequestParam<RequestParam> {
        public RequestParam(CameraSubTabID subTabId) {
            super(subTabId);
        }

        @Override
        public RequestParam copy() {
            return copyInto(new RequestParam(subTabId));
        }
    }

    public static class RequestBuilder extends NativeRequestParam<RequestBuilder> {
        public RequestBuilder(CameraSubTabID subTabId) {
            super(subTabId);
        }

        @Override
        public RequestBuilder copy() {
            return copyInto(new RequestBuilder(subTabId));
        }
    }

    /**
     * How the photo goes into the request: it is scaled so its short side is at most shortLength,
     * compressed as JPEG to at most maxSize bytes, and sent as the body ("byteArray") or as base64
     * under the url key.
     */
    public static class ImageProcessParam {
        private final float maxSize;
        private final float shortLength;
        private String outputType;
        private String urlKey = DEFAULT_IMAGE_KEY;
        private CacheEntry2 cacheItem;

        public ImageProcessParam(float maxSize, float shortLength) {
            this.maxSize = maxSize;
            this.shortLength = shortLength;
        }

        public ImageProcessParam copy() {
            ImageProcessParam copy = new ImageProcessParam(maxSize, shortLength);
            copy.outputType = outputType;
            copy.urlKey = urlKey;
            copy.cacheItem = cacheItem;
            return copy;
        }

        public ImageProcessParam setOutputType(String outputType) {
            this.outputType = outputType;
            return this;
        }

        public ImageProcessParam setOutputFormat(String outputType) {
            return setOutputType(outputType);
        }

        public ImageProcessParam withFormat(String outputType) {
            return setOutputType(outputType);
        }

        public ImageProcessParam setUrlKey(String urlKey) {
            this.urlKey = TextUtils.isEmpty(urlKey) ? DEFAULT_IMAGE_KEY : urlKey;
            return this;
        }

        public ImageProcessParam withUrlKey(String urlKey) {
            return setUrlKey(urlKey);
        }

        public String getUrlKey() {
            return urlKey;
        }

        public boolean isByteArrayOutput() {
            return OUTPUT_BYTE_ARRAY.equals(outputType);
        }

        public float getMaxSize() {
            return maxSize;
        }

        public float getShortLength() {
            return shortLength;
        }

        public CacheEntry2 getCacheItem() {
            return cacheItem;
        }

        public void setCacheItem(CacheEntry2 cacheItem) {
            this.cacheItem = cacheItem;
        }

        /** Takes the image of the entry; answers this param. */
        public ImageProcessParam process(CacheEntry2 item) {
            setCacheItem(item);
            return this;
        }

        public ImageProcessParam processImage(CacheEntry2 item) {
            return process(item);
        }

        /** The bytes of the image to send, or null when there is none. */
        @Nullable
        byte[] encode() {
            if (cacheItem == null) {
                return null;
            }
            Bitmap bitmap = cacheItem.getBitmap();
            if (bitmap == null) {
                byte[] data = cacheItem.getData();
                if (data == null && !TextUtils.isEmpty(cacheItem.getPath())) {
                    bitmap = BitmapFactory.decodeFile(cacheItem.getPath());
                } else if (data != null) {
                    if (maxSize <= 0 || data.length <= maxSize) {
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                        if (shortLength <= 0 || Math.min(bounds.outWidth, bounds.outHeight) <= shortLength) {
                            return data;
                        }
                    }
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
            if (bitmap == null) {
                return null;
            }
            Bitmap scaled = bitmap;
            int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
            if (shortLength > 0 && shortSide > shortLength) {
                float scale = shortLength / shortSide;
                scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            byte[] out;
            int quality = 90;
            do {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                out = stream.toByteArray();
                quality -= 10;
            } while (maxSize > 0 && out.length > maxSize && quality >= 30);
            if (scaled != bitmap) {
                scaled.recycle();
            }
            return out;
        }
    }
}
