/*
 * Progress section of the reader settings that builds its own view instead of going through a
 * provider. Each createView call makes a new QuarkNovelProgressView and binds it to the given
 * reader bridge and setting provider before returning it.
 */
package app.reader.bridge;

import android.content.Context;
import android.view.View;

import app.reader.layout.ReaderSectionItem;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.uc.application.novel.reader.view.seekbar.QuarkNovelProgressView;

import lx.ReaderBridge;

class ProgressSettingItem extends ReaderSectionItem {

    public ProgressSettingItem() {
    }

    @Override
    public View createView(Context context, ReaderBridge readerBridge, SettingBridgeProvider provider) {
        QuarkNovelProgressView view = new QuarkNovelProgressView(context);
        view.bindReader(readerBridge, provider);
        return view;
    }
}
