/*
 * Boolean callback for FlutterBizInterceptor that ignores the value it receives; this$0 holds the
 * interceptor but is never read.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

class FlutterBizInterceptor$1 implements ValueCallback<Boolean> {
    final /* synthetic */ FlutterBizInterceptor this$0;

    FlutterBizInterceptor$1(FlutterBizInterceptor this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onReceiveValue(Boolean handled) {
    }
}
