/*
 * Receives the outcome of the filter change started by TopicViewModel's crop-mode toggle and posts
 * a centered toast on the edit view model, built from a fixed prefix and one of two suffixes.
 */
package app.study.cylerio;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.CyleRioViewModel;

public class BeautifyToggleCallback implements ValueCallback2 {
    private static transient ISurgeon $surgeonFlag;
    final CyleRioViewModel model;
    final boolean isOn;

    BeautifyToggleCallback(TopicViewModel topicViewModel, CyleRioViewModel viewModel, boolean wasOn) {
        this.model = viewModel;
        this.isOn = wasOn;
    }

    @Override
    public void onReceiveValue(Object obj) {
        String str;
        Boolean bool = (Boolean) obj;
        ISurgeon iSurgeon = $surgeonFlag;
        // When the instrumentation bridge accepts id "1", the value goes to surgeon$dispatch and
        // no toast is posted here.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, bool});
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\u4f5c\u4e1a\u7f8e\u5316\u529f\u80fd\u5df2");
        // isOn holds the state before the toggle, so the first suffix is used when it was off and
        // the second when it was on.
        if (!this.isOn) {
            str = "\u5f00\u542f";
        } else {
            str = "\u5173\u95ed";
        }
        sb.append(str);
        this.model.getCenterToastEvent().post(sb.toString());
    }
}
