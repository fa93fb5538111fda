/*
 * Adapts a ValueCallback to a ValueFunction: invoke casts its argument to VideoInfo2, passes it to
 * the callback and returns Unit.INSTANCE; a non-null argument of another type throws
 * ClassCastException.
 */
package app.callback;

import android.webkit.ValueCallback;

import com.bririlin.novelsdk.kmp.comicVideo.VideoInfo2;

import kotlin.Unit;

import app.function.ValueFunction;

public final class ComicVideoCallback implements ValueFunction {
    public final ValueCallback callback;

    public ComicVideoCallback(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override // app.function.ValueFunction
    public final Object invoke(Object obj) {
        VideoInfo2 videoInfo2 = (VideoInfo2) obj;
        this.callback.onReceiveValue(videoInfo2);
        return Unit.INSTANCE;
    }
}
