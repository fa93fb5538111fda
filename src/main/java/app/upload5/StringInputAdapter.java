/*
 * Function1 that casts its argument to String and returns OssUploader.encodeStringToBytes of it.
 */
package app.upload5;

import app.function.Function1;

public final class StringInputAdapter
        implements Function1 {
    @Override
    public final Object invoke(Object object) {
        return OssUploader.encodeStringToBytes((String)object);
    }
}
