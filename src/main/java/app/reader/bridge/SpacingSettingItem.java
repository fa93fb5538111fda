/*
 * Spacing setting entry that is hosted by a BackupActionIconClickListener rather than a
 * GarreMexProvider. createView forwards to that host's createSecondView with itself, the reader
 * bridge and the setting provider.
 */
package app.reader.bridge;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import lx.ReaderBridge;
import settingitem.SpacingItem;

class SpacingSettingItem extends SpacingItem {

    final BackupActionIconClickListener host;

    SpacingSettingItem(BackupActionIconClickListener clickHandler) {
        this.host = clickHandler;
    }

    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider provider) {
        BackupActionIconClickListener listener = this.host;
        return listener.createSecondView(context, this, readerBridge, provider);
    }
}
