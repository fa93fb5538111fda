/*
 * Download callback for a font that the font list needs to fetch: it waits for the finished
 * status, then loads the typeface from the saved file and makes it the adapter's current typeface.
 */
package com.norveza.ui.component.setting.font;

import com.norveza.novel.platform.reader.setting.FontInfoBean;

import java.io.File;

class FontDownloadCallback implements fontdownload.FontDownloadCallback {

    final String path;
    final FontInfo fontInfo;
    final FontListCallback fontListCallback;

    FontDownloadCallback(FontListCallback fontListCallback, String path, FontInfo fontInfo) {
        this.fontListCallback = fontListCallback;
        this.path = path;
        this.fontInfo = fontInfo;
    }

    @Override
    public void onFontDownloadProgress(FontInfoBean fontInfoBean, int status, float progress) {
        // 5: 已下载
        if (status != 5) {
            return;
        }
        // Every status other than 5 returns above; on 5, the file at path together with the font's
        // file name and update time go to FontManager.loadTypeface.
        FontListCallback callback = fontListCallback;
        FontListAdapter adapter = callback.typefaceView.fontAdapter;
        File path = new File(this.path);
        adapter.setCurrentTypeface(FontManager.loadTypeface(path, fontInfo.getFontFileName(), fontInfo.getUpdateTime()));
        callback.typefaceView.fontAdapter.notifyDataSetChanged();
    }
}
