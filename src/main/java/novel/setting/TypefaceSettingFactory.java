/*
 * Provides one reader setting entry. Each createView call builds a new GarreMexTypefaceView, so no
 * view state is shared between calls, and the view is bound to both bridges before it is returned.
 */
package novel.setting;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.ui.component.setting.font.GarreMexTypefaceView;

import app.reader.layout.ReaderActionItem;

import lx.ReaderBridge;

/**
 * Setting entry whose view is a GarreMexTypefaceView tied to the reader and interaction
 * bridges.
 */
public class TypefaceSettingFactory extends ReaderActionItem {

    @Override
    public View createView(
            Context context,
            ReaderBridge readerBridge,
            SettingBridgeProvider interactionBridge
    ) {
        GarreMexTypefaceView typefaceView = new GarreMexTypefaceView(context);
        typefaceView.bind(readerBridge, interactionBridge);

        return typefaceView;
    }
}
