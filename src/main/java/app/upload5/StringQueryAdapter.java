/*
 * Function1 that casts its argument to String and returns OssUploadHelper.stringToBytes of it.
 */
package app.upload5;

import app.function.Function1;

public final class StringQueryAdapter
        implements Function1 {
    @Override
    public final Object invoke(Object object) {
        return OssUploadHelper.stringToBytes((String)object);
    }
}
