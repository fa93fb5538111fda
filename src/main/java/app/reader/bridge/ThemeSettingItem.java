/*
 * Skin setting entry that keeps a GarreMexProvider and delegates view creation to its
 * createSecondView. It passes itself as the item the view is built for, along with the reader
 * bridge and setting provider.
 */
package app.reader.bridge;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import lx.ReaderBridge;
import novel.setting.function.SkinFunctionItem;

class ThemeSettingItem extends SkinFunctionItem {

    // 持有公共回调
    final GarreMexProvider host;

    ThemeSettingItem(GarreMexProvider clickHandler) {
        this.host = clickHandler;
    }

    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider provider) {
        GarreMexProvider listener = this.host;
        return listener.createSecondView(context, this, readerBridge, provider);
    }
}
