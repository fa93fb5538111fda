package com.norveza.ui.component.setting.font;

import android.view.View;

import com.norveza.novel.platform.reader.setting.FontInfoBean;

/**
 * Click handler for a whole font row: the row's font becomes the adapter's selected font and goes
 * to the adapter's listener, which applies it only once it is downloaded.
 */
class FontClickListener implements View.OnClickListener {

    final FontListAdapter adapter;
    final FontInfoBean font;

    FontClickListener(FontListAdapter adapter, FontInfoBean font) {
        this.adapter = adapter;
        this.font = font;
    }

    @Override
    public void onClick(View v) {
        if (font == null) {
            return;
        }
        adapter.setSelectedFont(font);
        if (adapter.listener != null) {
            adapter.listener.updateWithFont(font);
        }
    }
}
