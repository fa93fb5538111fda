package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

/**
 * Runnable that replies true to a pending Flutter method call when run, so the reply can be handed
 * to another thread.
 */
public final class BooleanTrueReply implements Runnable {

    public final MethodChannel.Result result;

    public BooleanTrueReply(MethodChannel.Result result, boolean z) {
        this.result = result;
    }

    @Override
    public final void run() {
        Boolean bool = Boolean.TRUE;
        this.result.success(bool);
    }
}
