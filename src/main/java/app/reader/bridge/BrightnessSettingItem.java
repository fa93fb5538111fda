/*
 * Brightness setting entry that sets a fixed key in its constructor and hands view creation to the
 * GarreMexProvider it holds. It passes itself along so the provider knows which item the view is
 * for.
 */
package app.reader.bridge;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import lx.ReaderBridge;
import novel.setting.function.BrightnessFunctionItem;

class BrightnessSettingItem extends BrightnessFunctionItem {
    final GarreMexProvider host;

    BrightnessSettingItem(GarreMexProvider clickHandler) {
        this.host = clickHandler;
        // Every instance gets the same key. It is assigned after the host, so it is set before any
        // createView call.
        this.key = "setting_ability_brightness_function";
    }

    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider provider) {
        GarreMexProvider listener = this.host;
        return listener.createSecondView(context, this, readerBridge, provider);
    }
}
