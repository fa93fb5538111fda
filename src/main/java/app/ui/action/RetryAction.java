/*
 * Click action that retries through the host ToolbarPresenter's static retry method.
 */
package app.ui.action;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class RetryAction extends s61.BaseClickAction {
    private static transient ISurgeon $surgeonFlag;

    RetryAction(ToolbarPresenter host) {
        this.host = host;
    }
    final ToolbarPresenter host;

    @Override
    protected void onAction(View view) {
        ISurgeon surgeon = $surgeonFlag;
        // When the static hook supports key "1", the call goes to it with this action and the
        // view, and the retry below is skipped.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, view});
            return;
        }
        ToolbarPresenter.retry(host);
    }
}
