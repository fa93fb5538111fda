/*
 * Turns window layout updates into fold states pushed to FoldStateManager, and records a
 * folding_device statistic for each folding feature it sees.
 */
package app.folding;

import androidx.core.util.Consumer;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import com.alrivik.business.stat.StatAgent;

import collection.CollectionUtil;

import java.util.List;

import spm.ParamBuilder;
import stat.StatEvent;

public class FoldWindowLayoutConsumer implements Consumer<WindowLayoutInfo> {

    @Override
    public void accept(WindowLayoutInfo info) {
        List<DisplayFeature> displayFeatureList = info.getDisplayFeatures();
        // An empty list of display features is treated as fully folded. A non-empty list with no
        // FoldingFeature leaves the state unchanged.
        if (CollectionUtil.isEmpty(displayFeatureList)) {
            FoldStateManager.getInstance().setFoldState(FoldStateListener.FOLD_STATE_FULLY_FOLDED);
        } else {
            for (DisplayFeature displayFeature : displayFeatureList) {
                if (displayFeature instanceof FoldingFeature) {
                    FoldingFeature foldingFeature = (FoldingFeature) displayFeature;
                    FoldingFeature.State state = foldingFeature.getState();
                    // Only HALF_OPENED and FLAT set a state. With several folding features, the
                    // last one with one of these states decides the stored state.
                    if (state == FoldingFeature.State.HALF_OPENED) {
                        // 折叠
                        FoldStateManager.getInstance().setFoldState(FoldStateListener.FOLD_STATE_HALF_FOLDED);
                    } else if (state == FoldingFeature.State.FLAT) {
                        // 展开
                        FoldStateManager.getInstance().setFoldState(FoldStateListener.FOLD_STATE_EXPANDED);
                    }
                    // Sent once per folding feature whatever its state, so one update with two
                    // folding features records two events.
                    StatAgent.trackCustomEvent(19999, StatEvent.create("", "folding_device", ParamBuilder.build("0",
                                    "0", "0"),
                            "folding"), null);
                }
            }
        }
    }
}
