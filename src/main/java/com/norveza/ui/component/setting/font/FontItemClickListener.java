/*
 * Handles a tap on one cell of the font grid. It first marks the tapped font as selected in the
 * adapter, then takes one of two paths fixed at construction. In select mode it hands the font to
 * the adapter's select listener. Otherwise it starts applying the font through the reader bridge
 * with a callback that copies download progress into the font item, refreshes the grid and shows a
 * toast on failure or completion.
 */
package com.norveza.ui.component.setting.font;

import android.util.Log;
import android.view.View;

import app.service.api.AdService;
import appcontext.AppContextHolder;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.FontInfoBean;
import fontdownload.FontDownloadCallback;
import lx.ReaderBridge;
import network.NetworkUtils;
import registry.ServiceRegistry;

class FontItemClickListener implements View.OnClickListener {

    final FontListAdapter adapter;
    final int position;
    final boolean selectMode;

    FontItemClickListener(FontListAdapter adapter, int position, boolean selectMode) {
        this.adapter = adapter;
        this.position = position;
        this.selectMode = selectMode;
    }

    @Override
    public void onClick(View v) {
        // Runs in both modes and indexes fontList without a range check, so position must be valid
        // for the current list when the cell is tapped.
        adapter.setSelectedFont(adapter.fontList.get(position));
        if (selectMode) {
            if (adapter.fontList != null && position >= 0 && position < adapter.fontList.size()
                    && adapter.listener != null) {
                adapter.listener.updateWithFont(adapter.fontList.get(position));
            }
        } else {
            if (adapter.bridge != null) {
                FontInfoBean font = adapter.fontList.get(position);
                if (font == null) {
                    return;
                }
                ReaderBridge readerBridge = adapter.bridge;
                // The font family is appended directly to fontDirectory with no separator added,
                // so any separator must already end fontDirectory.
                String downloadPath = FontManager.fontDirectory + font.getFontFamily();
                FontDownloadCallback downloadCallback = new FontDownloadCallback() {
                    @Override
                    public void onFontDownloadProgress(FontInfoBean fontInfoBean, int status, float progress) {
                        Log.e("font_download_status", "onFontDownload, downloadState = " + status + " percent " + progress);
                        // The URL field is overwritten with the progress as a whole-number
                        // percentage, so 42.7 becomes "42%"; the item and grid are updated before
                        // the adapter check below.
                        fontInfoBean.setFontUrl(String.valueOf((int) progress) + "%");
                        fontInfoBean.setDownloadState(status);
                        adapter.notifyDataSetChanged();
                        // When updateDownloadProgress returns false the method stops before any
                        // toast, though the item and grid were already updated above.
                        if (!FontListAdapter.updateDownloadProgress(adapter, fontInfoBean.getFontId(), status, progress)) {
                            return;
                        }

                        // 2: 下载失败, 5: 已下载
                        if (status == 2) {
                            // On failure the toast depends on connectivity: a network error
                            // message when offline, a font download error otherwise.
                            if (!NetworkUtils.isConnected(AppContextHolder.getAppContext())) {
                                ServiceRegistry.get(AdService.class).showToast(AppContextHolder.getAppContext().getString(R.string.net_error));
                            } else {
                                ServiceRegistry.get(AdService.class).showToast(AppContextHolder.getAppContext().getString(R.string.download_font_error));
                            }
                        } else if (status == 5) {
                            ServiceRegistry.get(AdService.class).showToast(AppContextHolder.getAppContext().getString(R.string.download_font_success));
                        }
                    }
                };
                // The adapter's bridge must be a DalmeRiaSettingBridge, or this cast throws.
                DalmeRiaSettingBridge dalmeRiaSettingBridge = (DalmeRiaSettingBridge) readerBridge;
                dalmeRiaSettingBridge.applyFont(font, downloadPath, downloadCallback);
            }
        }
    }
}
