/*
 * Maps a repository insert count to a Flutter reply: a positive count is returned as success and
 * logged, anything else becomes an insert_error.
 */
package com.elmeza.group;

import io.flutter.plugin.common.MethodChannel;

import app.message.db.MessageRepository;

public final class InsertResultCallback implements MessageRepository.Callback2 {
    public final MethodChannel.Result result;

    public InsertResultCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(Object out) {
        Integer num = (Integer) out;
        MethodChannel.Result result = this.result;
        // Zero rows, e.g. num 0, reach the error reply; the result must be a non-null Integer.
        if (num.intValue() > 0) {
            result.success(num);
            FlutterLogger.log(String.valueOf(num));
            return;
        }
        result.error("insert_error", "db_error", null);
    }
}
