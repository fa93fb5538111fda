package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

/**
 * Runnable that replies to a Flutter method call with the boolean captured at construction, so the
 * reply can be posted to another thread and sent later.
 */
public final class BooleanValueReply implements Runnable {

    public final MethodChannel.Result result;
    public final boolean value;

    public BooleanValueReply(MethodChannel.Result result, boolean z) {
        this.result = result;
        this.value = z;
    }

    @Override
    public final void run() {
        Boolean valueOf = Boolean.valueOf(this.value);
        this.result.success(valueOf);
    }
}
