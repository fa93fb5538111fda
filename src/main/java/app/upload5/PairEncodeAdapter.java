/*
 * Function1 that casts its argument to Pair and returns OssUploader.getFirstOfPair of it.
 */
package app.upload5;

import android.util.Pair;

import app.function.Function1;

public final class PairEncodeAdapter
        implements Function1 {
    @Override
    public final Object invoke(Object object) {
        return OssUploader.getFirstOfPair((Pair)object);
    }
}
