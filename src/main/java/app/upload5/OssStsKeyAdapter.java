/*
 * Function1 that casts its argument to OssStsKey and returns OssUploader.createOssClient for it;
 * other types throw ClassCastException.
 */
package app.upload5;

import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKey;

import app.function.Function1;

public final class OssStsKeyAdapter
        implements Function1 {
    @Override
    public final Object invoke(Object object) {
        return OssUploader.createOssClient((OssStsKey)object);
    }
}
