/*
 * Observes album-click events for a PaperCorrectTabManager. It casts the value to StudyMainEvent
 * and, unless the hot-patch hook takes the call, only sends a "navi_add_click" analytics event
 * with the tab's window config and rotation.
 */
package app.study.camera;

import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;

import app.camera.viewmodel.BottomMenuPresenter;

public class PhotoSelectObserver
 implements Observer<Object>
{
	private static transient ISurgeon $surgeonFlag;
	final PaperCorrectTabManager manager;

	PhotoSelectObserver(PaperCorrectTabManager paramPaperCorrectTabManager) {
		manager = paramPaperCorrectTabManager;
	}

	@Override
	public void onChanged(Object paramObject)
	{
		// The cast runs before the hook check, so it applies on both paths; null passes through,
		// but a value of another type throws ClassCastException.
		CameraEventHub.StudyMainEvent localStudyMainEvent = (CameraEventHub.StudyMainEvent)paramObject;
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1")) {
			surgeon.surgeon$dispatch("1", new Object[] { this, localStudyMainEvent });
		} else {
			// Query source is "default" and query-from is "photo". Rotation comes from the bottom
			// menu presenter, so CameraStatReporter turns 0 or 180 into "portrait" and 90 or 270
			// into "landscape".
			CameraStatReporter.reportNaviAddClick(CameraSubTabID.PAPER_CORRECT, manager.mCameraViewModel.getWindowConfig(), "default", "photo", StudyTopicTabManager.getRotation(manager.mCameraViewModel.getViewModel(BottomMenuPresenter.class)));
		}
	}
}
