package com.alrivik.feature.study.edit.task.net.direct;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean;
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy;
import com.alrivik.feature.study.edit.task.net.direct.upload.FileDirectUploadStrategy;
import com.alrivik.feature.study.edit.task.net.direct.upload.FileUrlUploadStrategy;

import java.util.List;
import java.util.Map;

import directupload.UploadParams;
import io.reactivex.Observable;

/**
 * Sends images to the photo service through the upload strategy of the current request type.
 * FILE_URL goes through the URL strategy; every other type sends the image itself, as
 * FILE_DIRECT does. The strategy is made again only when the request type changes.
 */
public class DirectTaskClient {

    @NonNull
    private Constant.RequestType requestType = Constant.RequestType.FILE_DIRECT;
    @Nullable
    private AbsUploadStrategy strategy;

    public void setRequestType(@NonNull Constant.RequestType requestType) {
        if (this.requestType != requestType) {
            this.requestType = requestType;
            strategy = null;
        }
    }

    @NonNull
    public Constant.RequestType getRequestType() {
        return requestType;
    }

    @NonNull
    private AbsUploadStrategy getStrategy() {
        if (strategy == null) {
            if (requestType == Constant.RequestType.FILE_URL) {
                strategy = new FileUrlUploadStrategy();
            } else {
                strategy = new FileDirectUploadStrategy();
            }
        }
        return strategy;
    }

    /**
     * Uploads the image bytes. The channel is sent as chid and the stat id as product; the
     * strategy writes its timing and error entries (such as "response_error_data") into
     * statParams, and timeOut is the request timeout in milliseconds.
     */
    public Observable<Pair<PhotoResponseBean.Data, byte[]>> uploadImageData(String actChannel, @NonNull List<byte[]> imgDatas, String doStatzId, @NonNull Map<String, String> statParams, @Nullable Map<String, String> queryParams, int timeOut, @Nullable UploadParams uploadParams) {
        return getStrategy().requestBytes(actChannel, imgDatas, doStatzId, statParams, queryParams, timeOut, uploadParams);
    }

    /**
     * Same as uploadImageData, for images the service fetches from their URLs.
     */
    public Observable<Pair<PhotoResponseBean.Data, byte[]>> uploadImageUrls(String actChannel, @NonNull List<String> imgUrls, String doStatzId, @NonNull Map<String, String> statParams, @Nullable Map<String, String> queryParams, int timeOut, @Nullable UploadParams uploadParams) {
        return getStrategy().requestUrls(actChannel, imgUrls, doStatzId, statParams, queryParams, timeOut, uploadParams);
    }
}
