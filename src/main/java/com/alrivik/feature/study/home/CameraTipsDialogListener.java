/*
 * Turns tips dialog events into view model updates and stats. Showing and hiding set the
 * CameraTipsViewModel visibility flag, and confirming posts the model to the confirmed-tips
 * stream. The two actions and the confirmation report stats under the layer's page name. The view
 * model is reached through the layer, while stat params come from the provider passed in.
 */
package com.alrivik.feature.study.home;

import com.alrivik.feature.study.home.view.AbsTipsDialogView;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

import stats.TipsStatsReporter;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext2;

public class CameraTipsDialogListener implements AbsTipsDialogView.TipsDialogListener {

	final HomeCameraTabLayer layer;
	final ChatContext2 modelProvider;

	CameraTipsDialogListener(HomeCameraTabLayer layer, ChatContext2 modelProvider) {
		this.layer = layer;
		this.modelProvider = modelProvider;
	}

	@Override
	public void onTipsVisible(CameraTipsDialogModel model) {
		HomeCameraTabLayer.getChatContext(layer).getViewModel(CameraTipsViewModel.class).getTipsVisible().setValue(true);
	}

	@Override
	public void onPrimaryAction(CameraTipsDialogModel model) {
		// A null model sends no stat; the same rule holds for the secondary action and
		// confirmation.
		if (model != null) {
			TipsStatsReporter.statPrimaryAction(HomeCameraTabLayer.getStatHolder(layer).getPageName(), modelProvider.getStatParams());
		}
	}

	@Override
	public void onSecondaryAction(CameraTipsDialogModel model) {
		if (model != null) {
			TipsStatsReporter.statSecondaryAction(HomeCameraTabLayer.getStatHolder(layer).getPageName(), modelProvider.getStatParams());
		}
	}

	@Override
	public void onTipsHidden(CameraTipsDialogModel model) {
		HomeCameraTabLayer.getChatContext(layer).getViewModel(CameraTipsViewModel.class).getTipsVisible().setValue(false);
	}

	@Override
	public void onTipsConfirmed(CameraTipsDialogModel model) {
		// postValue delivers later on the main thread, so observers see the model after this
		// callback returns. It is posted even when null, while the stat below is skipped.
		HomeCameraTabLayer.getChatContext(layer).getViewModel(CameraTipsViewModel.class).getConfirmedTips().postValue(model);
		if (model != null) {
			TipsStatsReporter.statTipsConfirmed(HomeCameraTabLayer.getStatHolder(layer).getPageName(), modelProvider.getStatParams());
		}
	}
}
