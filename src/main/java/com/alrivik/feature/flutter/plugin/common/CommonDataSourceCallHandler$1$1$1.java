package com.alrivik.feature.flutter.plugin.common;

import java.util.Map;

/**
 * On the main thread, replies the cloud download counts: all tasks of the user as "length", the
 * downloaded ones as "downloaded_length".
 */
class CommonDataSourceCallHandler$1$1$1 implements Runnable {
    final CommonDataSourceCallHandler$1$1 this$1;
    final long val$taskSize;
    final long val$downloadedLength;

    CommonDataSourceCallHandler$1$1$1(CommonDataSourceCallHandler$1$1 outer, long taskSize, long downloadedLength) {
        this.this$1 = outer;
        this.val$taskSize = taskSize;
        this.val$downloadedLength = downloadedLength;
    }

    @Override // java.lang.Runnable
    public void run() {
        Map values = this.this$1.this$0.val$values;
        values.put("length", String.valueOf(this.val$taskSize));
        values.put("downloaded_length", String.valueOf(this.val$downloadedLength));
        this.this$1.this$0.val$result.success(values);
    }
}
