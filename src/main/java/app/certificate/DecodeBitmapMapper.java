package app.certificate;

import com.alrivik.brivanix.utils.BitmapLoader;

/**
 * The input must be a String path or the cast throws; the loaded bitmap is wrapped by xx2.l_2.m.
 */
public final class DecodeBitmapMapper implements zx2.h_2 {
    @Override
    public final Object apply(Object obj) {
        return xx2.l_2.m(BitmapLoader.loadBitmap((String) obj, 1500L));
    }
}
