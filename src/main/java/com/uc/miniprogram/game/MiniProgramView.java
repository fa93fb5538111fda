/*
 * Window operations the presenter side can invoke: loading progress, reload, game info, menu
 * updates, share, about and cancel, and the ad and base layers, plus orientation callbacks.
 */
package com.uc.miniprogram.game;

import android.widget.FrameLayout;

import com.uc.miniprogram.model.MiniProgramInfo;

import org.json.JSONObject;

public interface MiniProgramView extends OrientationListener {

	void resetProgress();

	void hideLoading();

	void reloadGame();

	void postMenuUpdate(JSONObject object);

	void showGameInfo(MiniProgramInfo gameInfo);

	void shareGame();

	FrameLayout getAdLayer();

	FrameLayout getBaseLayer();

	void openAbout();

	void cancel();

	void setLoadingProgress(int percent);

	void reset();
}
