/*
 * Forwards each received value, cast to Boolean, to the wrapped ValueCallback. A null wrapped
 * callback turns delivery into a no-op.
 */
package flutter.filemanager;

import android.webkit.ValueCallback;

public final class BooleanCallbackAdapter implements ValueCallback {
    public final ValueCallback callback;

	public BooleanCallbackAdapter(ValueCallback callback) {
        this.callback = callback;
    }

	@Override
	public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        ValueCallback target = callback;
        if (target != null) {
            target.onReceiveValue(bool);
        }
    }
}
