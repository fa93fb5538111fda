/*
 * Repository callback that answers a channel call with the integer it receives: a positive count
 * is returned as success and logged, while zero or a negative value becomes an "insert_error"
 * failure with "db_error".
 */
package com.elmeza.group;

import io.flutter.plugin.common.MethodChannel;

import app.message.db.MessageRepository;

public final class AlwaysTrueCheck implements MessageRepository.Callback2 {

    public final MethodChannel.Result result;

    public AlwaysTrueCheck(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void onResult(Object obj) {
        Integer count = (Integer) obj;
        MethodChannel.Result result = this.result;
        if (count > 0) {
            result.success(count);
            FlutterLogger.log(String.valueOf(count));
        } else {
            result.error("insert_error", "db_error", null);
        }
    }
}
