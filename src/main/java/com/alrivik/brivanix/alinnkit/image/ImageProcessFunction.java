package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

public final class ImageProcessFunction implements zx2.h_2 {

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
        return xx2.l_2.k(new String[]{(String) obj}).c(new WamaRecordMapper(recordIds, taskName)).n(new BitmapCacheIdPairMapper(this.bitmap, taskName)).c(new CompleteTask(recordIds, this.indexHolder, this.showResult));
    }
}
