/*
 * Shows and hides popups on one shared CameraPopLayer in response to CameraMainViewModel streams,
 * all subscribed in the constructor. The mode-panel stream shows or dismisses a resolution panel.
 * The tips stream shows a tips panel, the guide stream loads a web page for the current sub-tab,
 * and the dismiss stream closes the layer. Both panels are created on their first show and reused
 * afterwards. Each show sets the layer's content before calling show.
 */
package com.alrivik.feature.study.home;

import panel.CommonStatParams;

import android.content.Context;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.camera.base.CaptureModeConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.LinkedHashMap;

import messaging.MessageBus;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;

public class CameraPopController {

	private final CameraPopLayer popLayer;
	private final ChatContext2 modelProvider;
	private ResolutionPopPanel modePopup;
	private TipsPopPanel tipsPopup;
	public CameraPopController(Context context, CameraPopLayer layer, ChatContext2 model) {
		this.popLayer = layer;
		this.modelProvider = model;

		final CameraControlVModel cameraControlVModel = modelProvider.getViewModel(CameraControlVModel.class);

		modelProvider.getViewModel(CameraMainViewModel.class).getShowModePanel().subscribe(show-> {
			if (Boolean.TRUE == show) {
				if (modePopup == null) {
					modePopup = new ResolutionPopPanel(context, modelProvider);
				}
				LinkedHashMap<CAPTURE_MODE, CaptureModeConfig> configMap = cameraControlVModel.getModeConfigs();
				CAPTURE_MODE curMode = cameraControlVModel.getCaptureMode();
				// The panel appears only once mode configs exist and a mode is set; otherwise the
				// show request opens nothing.
				if (configMap != null && curMode != CAPTURE_MODE.NOT_SET) {
					modePopup.showResolutions(configMap, curMode, new CameraModeSwitchListener(cameraControlVModel));
					popLayer.setContent(modePopup);
					popLayer.show();
				}
			} else {
				// Dismisses only when the mode panel is what the layer is showing, so a false
				// value leaves an open tips panel alone.
				if (popLayer.isShowing(modePopup)) {
					popLayer.dismiss();
				}
			}
		});
		modelProvider.getViewModel(CameraMainViewModel.class).getShowTipsPanel().subscribe(unused-> {
			if (tipsPopup == null) {
				tipsPopup = new TipsPopPanel(context, modelProvider);
			}
			popLayer.setContent(tipsPopup);
			popLayer.show();
			// Both stats are sent on every tips show, including repeat shows of the reused panel.
			CommonStatParams.statTipsExposure(modelProvider);
			CommonStatParams.statTipsShow(modelProvider);
		});
		modelProvider.getViewModel(CameraMainViewModel.class).getOpenSubTabGuide().subscribe(item -> loadSubTabPage(this, item));
		modelProvider.getViewModel(CameraMainViewModel.class).getDismissPanel().subscribe(event-> {
			// Unlike the mode-panel branch, this closes the layer whatever it is showing.
			popLayer.dismiss();
		});
	}

	/**
	 * Builds a URL from the current sub-tab and sends it as a LOAD_URL message with entry
	 * "camera", then reports a guide click.
	 */
	public static void loadSubTabPage(CameraPopController controller, CameraEventHub.StudyMainEvent event) {
		ChatContext2 modelContext = controller.modelProvider;
		CameraSubTabVModel tabVModel = modelContext.getViewModel(CameraSubTabVModel.class);
		CameraSubTabID curTab = tabVModel.getSubTabId().getValue();
		// With no sub-tab value, nothing is loaded and no click is reported.
		if (curTab != null) {
			String url = ScankBeginnerUrlUtil.getScankBeginnerUrl("camera", curTab.getSubTab());
			WebWindowParams reqParams = new WebWindowParams();
			reqParams.entry = "camera";
			reqParams.url = url;
			MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, reqParams);
			CommonStatParams.statGuideClick(modelContext);
		}
	}
}
