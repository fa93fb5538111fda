/*
 * Click action that confirms the editor's current item together with its uploader's result.
 */
package app.ui.action;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class UploadAction extends s61.BaseClickAction {
    private static transient ISurgeon $surgeonFlag;

    UploadAction(ToolbarPresenter host) {
        this.host = host;
    }

    final ToolbarPresenter host;

    @Override
    protected void onAction(View view) {
        ISurgeon surgeon = $surgeonFlag;
        // When the static hook supports key "1", the call goes to it with this action and the
        // view, and nothing is confirmed here.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        Object result = host.getEditor().getUploader().getUploadResult();
        // The result is read first, so it is paired with whichever item is current at click time.
        host.getEditor().confirm(host.getEditor().getCurrentItem(), result);
    }

}
