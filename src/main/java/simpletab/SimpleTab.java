package simpletab;

import com.alrivik.feature.study.main.effect.TipsGeneralEffect;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.BaseShootTabManager;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.EffectView;

/**
 * A plain shoot tab: its shot (or picked image) opens the camera result window through
 * BaseShootTabManager, with nothing of its own added.
 */
public class SimpleTab extends BaseShootTabManager {

    public SimpleTab(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
    }

    /** Unlike the main tab, its camera waits for the tab to be selected. */
    @Override
    protected boolean shouldStartOnCreate() {
        return false;
    }

    /** A plain effect without a tip; the window binds it to the tab's camera session on each tab change. */
    @Override
    public EffectView createEffect() {
        AbsFrameTabEffect effect = new TipsGeneralEffect(mCameraViewModel.getContext(), null, mCameraViewModel);
        effect.bindToastViewModel(mToastVModel);
        return effect;
    }
}
