/*
 * Font setting entry that holds a GarreMexProvider and delegates createView to it, passing itself,
 * the reader bridge and the setting provider. Unlike the brightness entry, it assigns no key.
 */
package app.reader.bridge;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import lx.ReaderBridge;
import novel.setting.function.FontFunctionItem;

/**
 * Font entry whose view comes from the provider (GarreMexProvider.createSecondView).
 */
class FontSettingItem extends FontFunctionItem {
    final GarreMexProvider host;

    FontSettingItem(GarreMexProvider clickHandler) {
        this.host = clickHandler;
    }

    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider provider) {
        GarreMexProvider listener = this.host;
        return listener.createSecondView(context, this, readerBridge, provider);
    }
}
