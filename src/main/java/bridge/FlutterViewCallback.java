/*
 * Adapts a callback that expects an AttachableView so it can receive a NewFlutterViewWrapper. A
 * non-null value is cast and wrapped in a FlutterViewHolder, and a null is passed on as null. A
 * value of any other type throws ClassCastException.
 */
package bridge;

import android.webkit.ValueCallback;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;

public final class FlutterViewCallback implements ValueCallback {
    public final ValueCallback callback;

    public FlutterViewCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        NewFlutterViewWrapper param = (NewFlutterViewWrapper) value;
        ValueCallback holder = this.callback;
        if (param != null) {
            holder.onReceiveValue(new FlutterViewHolder(param));
        } else {
            holder.onReceiveValue(null);
        }
    }
}
