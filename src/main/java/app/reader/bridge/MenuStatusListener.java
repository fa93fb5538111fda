/*
 * Bridges setting-status changes back to the bottom menu. It captures the menu view, a button item
 * and a context at construction. On each status change it asks its GarreMexProvider to refresh the
 * day/night item with them.
 */
package app.reader.bridge;

import android.content.Context;

import app.reader.layout.ReaderButtonItem;

import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.uc.application.novel.reader.view.QuarkBottomPrimaryMenuView;

class MenuStatusListener implements SettingStatusListener {

	// 关联视图
	final QuarkBottomPrimaryMenuView menuView;
	final ReaderButtonItem settingItem;
	final Context context;
	final GarreMexProvider owner;

	MenuStatusListener(GarreMexProvider clickHandler, QuarkBottomPrimaryMenuView menuView,
			ReaderButtonItem buttonItem, Context context) {
		this.owner = clickHandler;
		this.menuView = menuView;
		this.settingItem = buttonItem;
		this.context = context;
	}

	@Override
	public void onStatusChanged(SettingsViewStatus status) {
		ReaderButtonItem item = this.settingItem;
		Context itemContext = this.context;
		GarreMexProvider clickHandler = this.owner;
		clickHandler.updateDayNightItem(menuView, item, itemContext);
	}

}
