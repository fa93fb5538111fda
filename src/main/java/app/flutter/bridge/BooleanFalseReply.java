package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

/**
 * Runnable that replies false to a pending Flutter method call when run, so the reply can be
 * handed to another thread.
 */
public final class BooleanFalseReply implements Runnable {

    public final MethodChannel.Result result;

    public BooleanFalseReply(MethodChannel.Result result, boolean z) {
        this.result = result;
    }

    @Override
    public final void run() {
        Boolean bool = Boolean.FALSE;
        this.result.success(bool);
    }
}
