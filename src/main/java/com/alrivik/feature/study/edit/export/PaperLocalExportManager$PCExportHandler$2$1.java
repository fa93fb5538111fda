/*
 * Opens the PC guide page. It takes the guide URL from ShareExportConstants and, if URLUtil
 * accepts it, replaces the first "#entry#" with the entry from the owning handler's config. It
 * then sends the result as a LOAD_URL message on the MessageBus. An invalid URL does nothing.
 */
package com.alrivik.feature.study.edit.export;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import messagebus.MessageBus;

public class PaperLocalExportManager$PCExportHandler$2$1 implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final PaperLocalExportManager$PCExportHandler$ExportState val$state;

    PaperLocalExportManager$PCExportHandler$2$1(PaperLocalExportManager$PCExportHandler$ExportState exportState) {
        this.val$state = exportState;
    }

    @Override
    public void run() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        String url = ShareExportConstants.getPcGuideUrl();
        if (URLUtil.isValidUrl(url)) {
            // replaceFirst reads its second argument as a replacement pattern, so a '$' or '\' in
            // the entry value is interpreted rather than copied literally.
            String finalUrl = url.replaceFirst("#entry#", this.val$state.this$0.config.entry);
            WebWindowParams params = new WebWindowParams();
            // The built URL travels to the message receiver in the tabId of these params.
            params.tabId = finalUrl;
            params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_17;
            params.pageType = 1;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        }
    }
}
