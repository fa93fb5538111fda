/*
 * Finds the newest photo on the device off the main thread and hands the outcome to a
 * ValueCallback on the main thread. getLatestPicture normalises the valid time, then runs one
 * value through a chain on the background executor: a permission check, a photo query bounded by
 * that time, and a mapper to LatestPictureResult. Any error in the chain becomes a
 * LatestPictureResult whose errorCode comes from the exception. The callback therefore receives a
 * result whether the chain succeeds or fails.
 */
package com.alrivik.brivanix.album;

import android.content.Context;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.base.rxutils.RxCustomException;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import app.galvatia.LatestPhotoMapper;
import app.galvatia.LatestPhotoQuery;
import app.galvatia.WeatherPermissionCheck;

import reactive.Observer2;
import io.reactivex.Observable;

public class UserLatestPicHelper {

    /**
     * Result passed to the callback; errorCode holds one of the GetLatestPictureErrorCode values,
     * and on failure only errorCode and errorMessage are filled in by this class.
     */
    public static class LatestPictureResult {
        @GetLatestPictureErrorCode
        public int errorCode;
        public String errorMessage;
        public long time;
        public String path;
        public String uri;
    }

    public @interface GetLatestPictureErrorCode {
        // 没有权限
        int NOT_PERMISSION = -1;
        // 参数错误
        int ERROR_PARAMS = -2;
        // 未知错误
        int UNKNOWN_ERROR = -4;
        // 未找到新的图片
        int NOT_NEW_PICTURE = -3;
        // 找到新的图片
        int EXIST_NEW_PICTURE = 0;
    }

    /**
     * @param validTimeInMill 最近图片有效时间，默认60
     */
    public static void getLatestPicture(@NonNull Context context, long validTimeInMill, @NonNull ValueCallback<LatestPictureResult> callback) {
        // A null callback makes the call a no-op, because there would be nowhere to deliver the
        // result.
        if (callback == null) {
            return;
        }

        long validTimeTemp = validTimeInMill;
        // Zero or negative values fall back to 60: -5 becomes 60, while 120 is kept as it is.
        if (validTimeTemp <= 0) {
            validTimeTemp = 60;
        }

        final long validTime = validTimeTemp;

        // The emitted item is the raw validTimeInMill, while LatestPhotoQuery is built with the
        // normalised validTime. The first observeOn moves the three map steps onto the background
        // executor, and the second moves delivery back to the main thread.
        Observable.fromArray(new Long[]{validTimeInMill}).observeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                .map(new WeatherPermissionCheck(context))
                .map(new LatestPhotoQuery(context, validTime)).
                map(new LatestPhotoMapper())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        LatestPictureResult info = (LatestPictureResult) o;
                        callback.onReceiveValue(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LatestPictureResult info = new LatestPictureResult();
                        if (e == null) {
                            //错误
                            info.errorCode = GetLatestPictureErrorCode.UNKNOWN_ERROR;
                            callback.onReceiveValue(info);
                        } else {
                            // Maps the throwable to an error code through RxCustomException, using
                            // UNKNOWN_ERROR as the fallback, and keeps the exception message.
                            info.errorCode = RxCustomException.getExceptionCode(e, GetLatestPictureErrorCode.UNKNOWN_ERROR);
                            info.errorMessage = e.getMessage();
                            callback.onReceiveValue(info);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
