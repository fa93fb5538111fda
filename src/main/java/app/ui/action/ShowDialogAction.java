/*
 * Click action that shows the host's editor through the default-argument helper of
 * AccountLoadCallback, passing true as the first argument.
 */
package app.ui.action;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import f61.AccountLoadCallback;

public final class ShowDialogAction extends s61.BaseClickAction {
    private static transient ISurgeon $surgeonFlag;

    ShowDialogAction(ToolbarPresenter host) {
        this.host = host;
    }

    final ToolbarPresenter host;

    @Override
    protected void onAction(View view) {
        ISurgeon surgeon = $surgeonFlag;
        // When the static hook supports key "1", the call goes to it with this action and the
        // view, and the editor is not shown.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        // 第二个参数取默认值
        AccountLoadCallback.DefaultImpls.show$default(host.getEditor(), true, null, 2, null);
    }
}
