package app.certificate;

import com.alrivik.brivanix.utils.BitmapLoader;

/**
 * The input must be a String path or the cast throws; the loaded bitmap is wrapped by io.reactivex.Observable.m.
 */
public final class DecodeBitmapMapper implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object obj) {
        return io.reactivex.Observable.just(BitmapLoader.loadBitmap((String) obj, 1500L));
    }
}
