package app.reader.bridge;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import lx.ReaderBridge;
import novel.setting.function.CommonSettingFunctionItem;

/**
 * Common-settings entry (the last header of the settings page), whose view the provider builds
 * like the font, skin and page-mode entries.
 */
class CommonSettingItem extends CommonSettingFunctionItem {
    final GarreMexProvider host;

    CommonSettingItem(GarreMexProvider provider) {
        this.host = provider;
    }

    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider provider) {
        return host.createSecondView(context, this, readerBridge, provider);
    }
}
