/*
 * Calls the game window makes into its controller: read the game info and base layer, reload,
 * apply online menu config, and show or hide the menu.
 */
package com.uc.miniprogram.game;

import android.widget.FrameLayout;

import com.uc.miniprogram.game.net.OnlineMiniProgramConfigResponse;
import com.uc.miniprogram.model.MiniProgramInfo;

public interface MiniProgramPresenter {
	MiniProgramInfo getGameInfo();

	FrameLayout getBaseLayer();
	void reload();
	void onMenuConfig(OnlineMiniProgramConfigResponse.MenuViewConfig config);
	void showMenu();
	void hideMenu();
}
