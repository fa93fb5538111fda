/*
 * Supplies the reader's spacing settings panel, bound to the reader bridge, with the setting
 * provider as its interaction listener.
 */
package novel.reader.ui;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.uc.application.novel.reader.view.QkReaderSpacingSettingPanel;

import app.reader.layout.ReaderActionItem;
import lx.ReaderBridge;

public class SpacingSettingBuilder  extends ReaderActionItem {



    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider settingBridgeProvider) {
        // Each createView call makes a new panel, so no state is shared between the views it
        // returns.
        QkReaderSpacingSettingPanel qkReaderMoreSettingPanel =new QkReaderSpacingSettingPanel(context);
        qkReaderMoreSettingPanel.bindSettingBridge(readerBridge);
        qkReaderMoreSettingPanel.setInteractionListener(settingBridgeProvider);
        return qkReaderMoreSettingPanel;
    }
}
