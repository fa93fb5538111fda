/*
 * Page-turn mode setting entry that holds a GarreMexProvider and builds its view by calling the
 * provider's createSecondView with itself, the reader bridge and the setting provider.
 */
package app.reader.bridge;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import lx.ReaderBridge;
import novel.setting.function.TurnModeFunctionItem;

class PageModeSettingItem extends TurnModeFunctionItem {
    final GarreMexProvider host;

    PageModeSettingItem(GarreMexProvider clickHandler) {
        this.host = clickHandler;
    }

    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider provider) {
        GarreMexProvider host = this.host;
        return host.createSecondView(context, this, readerBridge, provider);
    }
}
