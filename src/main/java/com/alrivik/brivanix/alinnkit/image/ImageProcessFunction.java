/*
 * For each input string, builds the sub-stream that records a task, pairs the captured bitmap with
 * the task name and completes the task. The record-id and index holders are shared with the steps
 * it creates.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

public final class ImageProcessFunction implements io.reactivex.functions.Function {

    public final String[] recordIds;

    public final String taskName;

    public final Bitmap bitmap;

    public final int[] indexHolder;

    public final boolean showResult;

    public ImageProcessFunction(String[] recordIds, String taskName, Bitmap bitmap, int[] indexHolder, boolean showResult) {
        this.recordIds = recordIds;
        this.taskName = taskName;
        this.bitmap = bitmap;
        this.indexHolder = indexHolder;
        this.showResult = showResult;
    }

    @Override
    public final Object apply(Object obj) {
        String[] recordIds = this.recordIds;
        String taskName = this.taskName;
        // concatMap keeps the steps in order. WamaRecordMapper writes recordIds[0] before the
        // string moves on, so the id is set before CompleteTask runs with the same array.
        return io.reactivex.Observable.fromArray(new String[]{(String) obj}).concatMap(new WamaRecordMapper(recordIds, taskName)).map(new BitmapCacheIdPairMapper(this.bitmap, taskName)).concatMap(new CompleteTask(recordIds, this.indexHolder, this.showResult));
    }
}
