/*
 * Click action that, unless the static hook takes key "1", sets the editor's checked state to the
 * inverse of the host's.
 */
package app.ui.action;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class ToggleAction extends s61.BaseClickAction {
    private static transient ISurgeon $surgeonFlag;

    ToggleAction(ToolbarPresenter host) {
        this.host = host;
    }

    final ToolbarPresenter host;

    @Override
    protected void onAction(View view) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        // If host.isChecked() is false, the editor is set to true, and the reverse.
        host.getEditor().setChecked(!host.isChecked());
    }
}
