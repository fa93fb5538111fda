/*
 * Sends page images and their topic boxes to a cloud endpoint and returns cropped and merged image
 * urls. A TopicAdjustRequest gathers CropImages, a Mode and a cropped-url flag. requestTopicAdjust
 * turns these into JSON and calls CloudApi.requestInternal with the request's own id. The caller's
 * callback is reposted through ThreadManager. Response and Data describe the JSON reply by field
 * name, and CollectData and CollectImage hold per-page topic selections.
 */
package com.alrivik.feature.study.testpaper.model;

import android.graphics.Rect;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.cameraasset.model.CommonResponse;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.cloud.request.CloudApi;

public class TopicAdjustApi {

    public static void requestTopicAdjust(@NonNull final TopicAdjustRequest request, ApiCallback<Response> callback) {
        // Wraps the caller's callback so that success and failure are both reposted through
        // ThreadManager.post with the same argument, not run directly on the thread that delivers
        // the response.
        ApiCallback<Response> wrapperCallback = new ApiCallback<Response>() {
            @Override
            public void onSuccess(Response data) {
                ThreadManager.post(2, () -> callback.onSuccess(data));
            }

            @Override
            public void onFailure(int code, String msg) {
                ThreadManager.post(2, () -> callback.onFailure(code, msg));
            }
        };

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray imgList = new JSONArray();
            JSONArray boxes = new JSONArray();
            // Builds parallel arrays: imgList[i] is image i's url and boxes[i] is its list of
            // [left, top, right, bottom]. For example, one image with two rects gives imgList
            // ["u"] and boxes [[[l,t,r,b],[l,t,r,b]]]. An image with no rects adds an empty list,
            // which keeps the indexes aligned.
            for (CropImage cropImage : request.images) {
                final JSONArray item = new JSONArray();
                for (Rect rect : cropImage.boxes) {
                    JSONArray rectJson = new JSONArray();
                    rectJson.add(rect.left);
                    rectJson.add(rect.top);
                    rectJson.add(rect.right);
                    rectJson.add(rect.bottom);
                    item.add(rectJson);
                }
                imgList.add(cropImage.imageUrl);
                boxes.add(item);
            }
            jsonObject.put("imgList", imgList);
            jsonObject.put("boxes", boxes);
            // Sends the mode's lowercase string, "tight" unless the request changed it.
            jsonObject.put("mode", request.mode.getValue());
            // The key is sent only when requested, and as the string "true" rather than a boolean.
            if (request.needCroppedUrls) {
                jsonObject.put("resCroppedUrls", "true");
            }
        } catch (JSONException e) {
            // A JSON build failure is rethrown unchecked, so it reaches the caller instead of the
            // callback.
            throw new RuntimeException(e);
        }
        CloudApi.requestInternal("/api/GLp05Afas6YHnYm/L7fej67Kvh8HJ8Pa", jsonObject, Response.class, wrapperCallback, request.requestId, true, false, 25000, null, true);
    }

    public static class TopicAdjustRequest {
        public final List<CropImage> images = new ArrayList<>();
        public boolean needCroppedUrls = false;
        @NonNull
        public Mode mode = Mode.tight;
        /**
         * A UUID with its four dashes removed, giving 32 hex characters. It is fixed per request
         * object, so resending the same object reuses the id.
         */
        public final String requestId = UUID.randomUUID().toString().replace("-", "");

        /**
         * Rejects null so the serialisation loop never meets a null image; returns whether the
         * image was added.
         */
        public boolean addImage(CropImage image) {
            if (image == null) {
                return false;
            }
            images.add(image);
            return true;
        }
    }

    /** The selected topics to collect: per page image, its url and the topics' boxes. */
    public static class CollectData {
        @NonNull
        public final List<CollectImage> images = new ArrayList<>();
    }

    /** One page image of a collect: its url, size, rotations and the boxes of its topics. */
    public static class CollectImage {
        public String imageUrl;
        public int width;
        public int height;
        public int rotation;
        public int predictRotation;
        @NonNull
        public final List<Rect> boxes = new ArrayList<>();
    }

    public static class CropImage {
        @NonNull
        public final String imageUrl;

        @NonNull
        public final List<Rect> boxes = new ArrayList<>();

        public int width;

        public int height;

        /**
         * The boxes list is copied in, so later changes to the caller's list do not reach this
         * image; null leaves it empty.
         */
        public CropImage(String uri, @NonNull String url, @Nullable List<Rect> boxes) {
            this.imageUrl = url;
            if (boxes != null) {
                this.boxes.addAll(boxes);
            }
        }

        public void addBox(Rect box) {
            this.boxes.add(box);
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * The string value is what goes into the "mode" field of the request JSON.
     */
    public enum Mode {
        loose("loose"),
        tight("tight");

        private final String mValue;

        Mode(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    @Keep
    public static class Response extends CommonResponse {
        @JSONField(name = "data")
        public Data data;
    }

    @Keep
    public static class Data implements Serializable {
        @JSONField(name = "croppedImages")
        public List<String> croppedImages;
        @JSONField(name = "mergedImages")
        public List<String> mergedImages;
    }
}
