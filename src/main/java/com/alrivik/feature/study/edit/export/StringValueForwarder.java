/*
 * Forwards each received value, cast to String, to the static ShareExportHandler.handleValue
 * together with the handler it was built for.
 */
package com.alrivik.feature.study.edit.export;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class StringValueForwarder implements ValueCallback2 {
    public final ShareExportHandler owner;

    public StringValueForwarder(ShareExportHandler shareExportHandler) {
        this.owner = shareExportHandler;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ShareExportHandler.handleValue(this.owner, (String) obj);
    }
}
