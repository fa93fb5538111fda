/*
 * Passes both constructor arguments unchanged to DefaultShareExportHandler and adds no behavior.
 */
package app.signedit.handlers;

import com.alrivik.feature.study.shareexport.DefaultShareExportHandler;

public class ShareExportHandlerImpl extends DefaultShareExportHandler {
    public ShareExportHandlerImpl(String str, boolean z) {
        super(str, z);
    }
}
