/*
 * Receives results from FontManager's font list load for one typeface view. A non-empty list makes
 * the grid visible and fills the adapter, passing the manager's current typeface. A font that
 * needs downloading is turned into a bean and sent to the bridge's applyFont with a
 * FontDownloadCallback that later loads the finished file into this view's adapter.
 */
package com.norveza.ui.component.setting.font;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.FontInfoBean;
import lx.ReaderBridge;

import java.util.List;

class FontListCallback implements FontManager.FontLoadCallback {

    final GarreMexTypefaceView typefaceView;

    FontListCallback(GarreMexTypefaceView view) {
        this.typefaceView = view;
    }

    @Override
    public void onFontListLoaded(List<FontInfoBean> fonts) {
        // A null or empty list returns before the grid is shown, so it keeps the visibility the
        // layout gave it.
        if (fonts == null || fonts.isEmpty()) {
            return;
        }
        GarreMexTypefaceView view = this.typefaceView;
        view.typefaceGrid.setVisibility(View.VISIBLE);
        view.fontAdapter.setFontList(fonts, FontManager.getInstance().getCurrentTypeface());
        view.fontAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFontNeedsDownload(@NonNull FontInfo font) {
        FontInfoBean fontBean = FontManager.convertToBean(font);
        String filePath = FontManager.buildFilePath(font.getFontFileName(), font.getUpdateTime());
        // An empty file path stops here, before the bridge is touched and before any download
        // starts.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        ReaderBridge bridge = typefaceView.readerBridge;
        // Needs the view's readerBridge, set in bind, to be a DalmeRiaSettingBridge; the callback
        // is built with this object so it can reach the same view's adapter.
        DalmeRiaSettingBridge dalmeRiaSettingBridge = (DalmeRiaSettingBridge) bridge;
        dalmeRiaSettingBridge.applyFont(fontBean, filePath, new FontDownloadCallback(this, filePath, font));
    }
}
